package android.pay.tools;

import app.save.SaveStore;

/**
 * Replacement for the outside billing SDK's small record store, which this project can't have.
 * Its members map one to one onto app.save.SaveStore, which it uses, so the records live in the
 * same storage as the game's saves.
 */
public final class a_2 {
    private static a_2 instance;

    private a_2() {
    }

    /** The shared instance (SaveStore.getInstance). */
    public static a_2 a() {
        if (instance == null) instance = new a_2();
        return instance;
    }

    /** Whether the record exists (SaveStore.hasRecord). */
    public static boolean a(String name) {
        return SaveStore.hasRecord(name);
    }

    /** Starts writing the record (SaveStore.openWrite). */
    public void b(String name) {
        SaveStore.getInstance().openWrite(name);
    }

    /** Writes one flag (SaveStore.writeBoolean). */
    public void a(boolean value) {
        SaveStore.getInstance().writeBoolean(value);
    }

    /** Stores what was written (SaveStore.commitWrite). */
    public boolean b() {
        return SaveStore.getInstance().commitWrite();
    }

    /** Opens the record for reading (SaveStore.openRead). */
    public void c(String name) {
        SaveStore.getInstance().openRead(name);
    }

    /** Reads one flag (SaveStore.readBoolean). */
    public boolean d() {
        return SaveStore.getInstance().readBoolean();
    }

    /** Ends reading (SaveStore.closeRead). */
    public void c() {
        SaveStore.getInstance().closeRead();
    }
}
