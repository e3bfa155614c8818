/*
 * Opens hash.db at schema version 2. The first time the file is created it builds the tables
 * HashDatabase uses: two hash tables keyed by fileExifID, tempTable with unique file paths, and
 * ExifInfo with per-file metadata columns.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class HashDbHelper extends SQLiteOpenHelper{
    private static final String DATABASE_NAME = "hash.db";
    private static final int DATABASE_VERSION = 2;
    HashDbHelper(HashDatabase hashDatabase, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table hashTable (fileExifID integer primary key autoincrement," +
                "fileHash blob not null);");
        db.execSQL("create table hashTable_64 (fileExifID integer primary key autoincrement," +
                "fileHash blob not null);");
        // The unique constraint makes inserting a path that is already listed fail.
        db.execSQL("create table tempTable (_id integer primary key autoincrement," +
                "filePath text not null unique);");

        db.execSQL("create table IF NOT EXISTS ExifInfo (id integer primary key autoincrement," +
                "filepath text, captureDate\tfloat,fileSize long, gpsLatitude long, gpsLongitude\tlong, pixelWidth INTEGER," +
                " pixelHeight INTEGER, dpiWidth INTEGER, dpiHeight INTEGER, orientation\tINTEGER);");
        // onUpgrade has an empty body, so this call leaves the new tables as created.
        onUpgrade(db, 2, 3);
    }

    /**
     * SQLiteOpenHelper calls this when an existing file has a lower version; with an empty body,
     * existing tables stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
