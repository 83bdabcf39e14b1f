package com.elreza.sxhdvideoallmedia.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Notes kept per video name; the pop-up saves the position it reached, in ms, as a note.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // onUpgrade is empty, so raising this version leaves an existing notes table as it is.
        super(context, "notes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, note TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each call adds a row. Older notes for the same name stay, and getNote returns only the
     * newest.
     */
    public void insertNote(String name, String note) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("note", note);
        getWritableDatabase().insert("notes", null, values);
    }

    /**
     * The last note saved for the name, or null when there is none.
     */
    public String getNote(String name) {
        // With "id DESC" and limit "1", this picks the last inserted note, since AUTOINCREMENT ids
        // only grow.
        Cursor cursor = getReadableDatabase().query("notes", new String[]{"note"}, "name = ?",
                new String[]{name}, null, null, "id DESC", "1");
        String note = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return note;
    }
}
