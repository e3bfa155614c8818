/*
 * Wraps the hash.db SQLite database that HashDbHelper creates. It stores file records, image
 * hashes and a scratch list of paths. open must run first, since it is the only place db is
 * assigned. insertExifInfo adds a row per new path, then insertHashes finds each file's ExifInfo
 * id by path to store its hash, and insertTempPaths marks the paths of the current scan;
 * queryDuplicates joins them back. Each insert runs in one transaction that commits only if its
 * loop finishes.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HashDatabase {
    private SQLiteDatabase db;
    private final Context context;
    private HashDbHelper helper;

    public HashDatabase(Context context) {
        this.context = context;
        helper = new HashDbHelper(this, this.context);
    }

    /**
     * newList maps path to File. A path already in existingList is skipped. Only the path and the
     * file length are bound, so the other ExifInfo columns are stored as NULL.
     */
    public void insertExifInfo(HashMap newList, HashMap existingList) {
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(
                "INSERT INTO ExifInfo (filePath,captureDate,fileSize,gpslatitude,gpsLongitude,pixelWidth,pixelHeight,dpiWidth,dpiHeight,orientation) VALUES (?,?,?,?,?,?,?,?,?,?)");
        try {
            Iterator iterator = newList.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();

                if (existingList.containsKey(key)) {
                    continue;
                }
                stmt.bindString(1, key);
                stmt.bindLong(3, ((File) newList.get(key)).length());
                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example when an insert throws, endTransaction
            // rolls back every row of this call.
            db.endTransaction();
        }
    }

    /**
     * hashes maps Integer keys to ImageItem values. Items whose path is in existingList are
     * skipped. The rest need an ExifInfo row for their path, so insertExifInfo must run first.
     */
    public void insertHashes(Map hashes, HashMap existingList) {
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(
                "INSERT INTO hashTable_64 ( fileExifID, fileHash ) VALUES ( ?, ? )");
        try {
            Iterator iterator = hashes.keySet().iterator();
            while (iterator.hasNext()) {
                Cursor c = null;
                int key = (Integer) iterator.next();
                if (existingList.containsKey(((ImageItem) hashes.get(key)).path)) {
                    continue;
                }
                try {
                    c = findIdByPath(((ImageItem) hashes.get(key)).path);
                    c.moveToFirst();
                    // If no ExifInfo row matches, reading the id throws. The catch below prints it
                    // and the loop moves on, so that item gets no hash row.
                    stmt.bindLong(1, c.getLong(c.getColumnIndex("id")));
                    stmt.bindBlob(2, ((ImageItem) hashes.get(key)).hash);
                    stmt.execute();
                    stmt.clearBindings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    c.close();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * tempTable.filePath is unique. If a path from an earlier call is still stored, the insert
     * throws, the exception leaves the loop and the whole batch rolls back; clearTempPaths empties
     * the table.
     */
    public void insertTempPaths(HashMap temps) {
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(
                "INSERT INTO tempTable ( filepath) VALUES ( ? )");
        try {
            Iterator iterator = temps.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();

                stmt.bindString(1, key);

                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void close() {
        helper.close();
    }

    public void clearHashes() {
        db.execSQL("delete from hashTable_64");
    }

    public void clearTempPaths() {
        db.execSQL("delete from tempTable");
    }

    /**
     * Returns an open cursor over every stored hash; the caller must close it.
     */
    public Cursor getHashes() {
        return this.db.rawQuery("select * from hashTable_64", null);
    }

    /**
     * The inner join keeps only ExifInfo rows whose path is in tempTable. The left joins attach
     * hashTable and hashTable_64 rows by fileExifID, giving NULL columns where no hash exists.
     */
    public Cursor queryDuplicates() {
        return this.db.rawQuery("select * from exifInfo e1 inner join tempTable t1 on t1.filepath = e1.filepath left join hashtable h2 on h2.fileexifid = e1.id left join  hashTable_64 h1 on e1.id= h1.fileexifid", null);
    }

    public Cursor findIdByPath(String path) {
        // the path is bound as an argument so quotes in file names cannot break the query
        String query = "SELECT id "
                + "FROM ExifInfo "
                + "WHERE filePath = ?";
        return this.db.rawQuery(query, new String[]{path});
    }

    public Cursor getTempPaths() {
        return this.db.rawQuery("select * from tempTable", null);
    }

    public HashDatabase open() {
        // Opening can create the file or run HashDbHelper.onCreate on first use.
        this.db = this.helper.getWritableDatabase();
        return this;
    }
}
