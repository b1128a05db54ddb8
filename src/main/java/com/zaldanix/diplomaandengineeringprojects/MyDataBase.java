/*
 * Wraps one SQLite table of profiles: insertdata writes a Profile as a row keyed by its id, and
 * getthedata reads every row back into Profile objects in ascending id order. The helper creates
 * the table on first open, and recreates it, losing its rows, when the version passed to the
 * constructor rises.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store of the user's Profile. Dialog always saves with id 1, so a new save replaces
 * the stored profile.
 */
public class MyDataBase extends SQLiteOpenHelper {
    static final String TABLE_NAME="profile";

    public MyDataBase(Context context) {
        // Version 1; raising it runs onUpgrade, which drops the profile rows.
        super(context, "profile.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "+TABLE_NAME+" (id INTEGER PRIMARY KEY, name TEXT, college TEXT, branch TEXT, bytearray BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);
    }

    public void insertdata(Profile profile) {
        ContentValues values=new ContentValues();
        values.put("id",profile.getId());
        values.put("name",profile.getName());
        values.put("college",profile.getCollege());
        values.put("branch",profile.getBranch());
        values.put("bytearray",profile.getBytearray());
        // CONFLICT_REPLACE deletes an existing row with the same id before inserting, so saving
        // twice with id 1 leaves one row holding the second save.
        getWritableDatabase().insertWithOnConflict(TABLE_NAME,null,values,SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Profile> getthedata() {
        List<Profile> list=new ArrayList<>();
        // No selection, ordered by id; an empty table gives an empty list, not null.
        Cursor cursor=getReadableDatabase().query(TABLE_NAME,null,null,null,null,null,"id");
        while (cursor.moveToNext()){
            list.add(new Profile(cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("college")),
                    cursor.getString(cursor.getColumnIndexOrThrow("branch")),
                    cursor.getBlob(cursor.getColumnIndexOrThrow("bytearray")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("id"))));
        }
        cursor.close();
        return list;
    }
}
