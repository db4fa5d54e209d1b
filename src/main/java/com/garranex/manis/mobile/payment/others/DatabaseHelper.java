/*
 * Opens the "Mloket" SQLite database at version 1. It creates three tables whose columns are all
 * text: pushed messages (firebaseMessage writes these), airports keyed by code, and a number
 * history keyed by number.
 */
package com.garranex.manis.mobile.payment.others;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
    public DatabaseHelper(Context context){
        // A null factory uses the default cursor. Raising the version number is what triggers
        // onUpgrade on devices that already have the database.
        super(context, "Mloket", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // Every column is TEXT, read_ and time_entry included, so callers compare and sort these
        // values as strings.
        db.execSQL("CREATE TABLE messages(" +
                "id TEXT PRIMARY KEY, " +
                "service TEXT, " +
                "notif_title TEXT, " +
                "notif_message TEXT, " +
                "type TEXT, " +
                "title TEXT, " +
                "message TEXT, " +
                "align TEXT, " +
                "read_ TEXT, " +
                "time_entry TEXT)");
        db.execSQL("CREATE TABLE airports(" +
                "code TEXT PRIMARY KEY," +
                "name TEXT," +
                "cityName TEXT," +
                "countryName TEXT," +
                "countryCode TEXT" +
                ")");
        db.execSQL("CREATE TABLE number_history(" +
                "number TEXT PRIMARY KEY, " +
                "service TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // An upgrade drops all three tables and rebuilds them empty, so stored messages, airports
        // and number history are lost on any version change.
        db.execSQL("DROP TABLE IF EXISTS messages");
        db.execSQL("DROP TABLE IF EXISTS airports");
        db.execSQL("DROP TABLE IF EXISTS number_history");
        onCreate(db);
    }
}
