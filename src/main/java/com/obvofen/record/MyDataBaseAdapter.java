/*
 * SQLite open helper whose onCreate builds record_table, one row per recording with file name,
 * channel, duration, program, pre-play time and start time, all as text or int columns. onUpgrade
 * is empty, so raising the version keeps the old schema and rows.
 */
package com.obvofen.record;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDataBaseAdapter extends SQLiteOpenHelper {

    private static final String CreateTable = "create table record_table" +
											    "(recordfileName varchar(40),channelName varchar(40)," +
											    "recordTime int,programName varchar(40),prePlayTime int,startTime varchar(40));";

    public MyDataBaseAdapter(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create the table holding the recordings
        db.execSQL(CreateTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
