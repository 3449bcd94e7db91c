/*
 * Wraps a one-record-per-name storage API with in-memory data streams, shared as one instance from
 * getInstance. Writing goes openWrite, then writeInt or writeBoolean calls, then commitWrite,
 * which replaces the record's bytes. Reading goes openRead, then readInt or readBoolean calls,
 * then closeRead. Only one writer and one reader exist at a time, so a second openWrite before
 * commitWrite replaces the first buffer.
 */
package app.save;

import compat.storage.RecordStore;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveStore {
   private static SaveStore instance;
   ByteArrayOutputStream write;
   ByteArrayInputStream read;
   DataOutputStream out;
   DataInputStream in;
   String writeRecordName;
   String readRecordName;

   private SaveStore() {
   }

   public static SaveStore getInstance() {
      if(instance == null) {
         instance = new SaveStore();
      }

      return instance;
   }

   /**
    * True only when the store opens, holds at least one record and getRecord returns non-null; an
    * exception is printed and counts as false.
    */
   public static boolean hasRecord(String name) {
      byte[] data = null;

      try {
         RecordStore store = RecordStore.open(name);
         if(store != null && store.getRecordCount() > 0) {
            data = store.getRecord();
            store.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return data != null;
   }

   /**
    * DataOutputStream writes an int as four big-endian bytes and a boolean as one byte; errors are
    * swallowed.
    */
   public final void writeInt(int value) {
      try {
         this.out.writeInt(value);
      } catch (Exception e) {
         ;
      }

   }

   public final void writeBoolean(boolean value) {
      try {
         this.out.writeBoolean(value);
      } catch (Exception e) {
         ;
      }

   }

   public final void openWrite(String name) {
      this.write = new ByteArrayOutputStream();
      this.out = new DataOutputStream(this.write);
      this.writeRecordName = name;
   }

   /**
    * Returns true once the bytes are stored and the write state is cleared; on a null store or an
    * exception it returns false and keeps the buffer.
    */
   public final boolean commitWrite() {
      try {
         byte[] data = this.write.toByteArray();
         RecordStore store = RecordStore.open(this.writeRecordName);
         if(store != null) {
            // An empty store gets a placeholder record that is then overwritten.
            if(store.getRecordCount() <= 0) {
               store.addRecord(new byte[1]);
            }

            store.setRecord(data, data.length);
            store.close();
            this.out.close();
            this.write.close();
            this.out = null;
            this.write = null;
            this.writeRecordName = "";
            return true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   public final void closeRead() {
      try {
         this.in.close();
         this.read.close();
         this.in = null;
         this.read = null;
         this.readRecordName = "";
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void openRead(String name) {
      try {
         RecordStore store = RecordStore.open(name);
         if(store != null && store.getRecordCount() > 0) {
            byte[] data = store.getRecord();
            store.close();
            this.read = new ByteArrayInputStream(data);
            this.in = new DataInputStream(this.read);
            this.readRecordName = name;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * A failed read, such as past the end of a short record or with no open reader, yields false
    * instead of throwing.
    */
   public final boolean readBoolean() {
      boolean value = false;

      try {
         value = this.in.readBoolean();
      } catch (Exception e) {
         ;
      }

      return value;
   }

   /**
    * A failed read yields 0, so loaders fill fields missing from an older or shorter record with
    * 0.
    */
   public final int readInt() {
      int value = 0;

      try {
         value = this.in.readInt();
      } catch (Exception e) {
         ;
      }

      return value;
   }
}
