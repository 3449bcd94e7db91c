package compat.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import platform.ui.AndroidHost;

/**
 * A named store holding at most one record, kept in the app's private SharedPreferences so it
 * survives a restart: none or "" is an empty store, "r" + Base64 a store with its record. Every
 * write is committed at once.
 */
public final class RecordStore {
    private static final String PREFS = "records";

    private final SharedPreferences prefs;
    private final String name;

    private RecordStore(SharedPreferences prefs, String name) {
        this.prefs = prefs;
        this.name = name;
    }

    /** Opens the store; one never written is empty. */
    public static RecordStore open(String name) {
        SharedPreferences prefs = AndroidHost.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new RecordStore(prefs, name);
    }

    public int getRecordCount() {
        return prefs.getString(name, "").isEmpty() ? 0 : 1;
    }

    /** The single record, or null when the store has none. */
    public byte[] getRecord() {
        String value = prefs.getString(name, "");
        return value.isEmpty() ? null : Base64.decode(value.substring(1), Base64.NO_WRAP);
    }

    /** Stores data as the single record and returns its id, 1. */
    public int addRecord(byte[] data) {
        setRecord(data, data.length);
        return 1;
    }

    /** Replaces the single record with the first length bytes of data. */
    public void setRecord(byte[] data, int length) {
        prefs.edit().putString(name, "r" + Base64.encodeToString(data, 0, length, Base64.NO_WRAP)).commit();
    }

    /** Writes are already committed, so there is nothing left to flush. */
    public void close() {
    }
}
