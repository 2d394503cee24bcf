/*
 * Opens hipay.db at version 1, with a firebase table meant to hold one fixed row and an images
 * table of blobs. A version change drops both tables and recreates them empty, so stored rows do
 * not survive an upgrade. The registration id is written and read only through row id 1, and
 * images are read back in the order of their ids.
 */
package DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The app's local SQLite store: the push (FCM) registration id and the cached ad images. */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "hipay.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE firebase (id INTEGER PRIMARY KEY, reg_id TEXT)");
        // AUTOINCREMENT stops ids from being reused after deletes, so ordering by id follows the
        // order of insertion.
        db.execSQL("CREATE TABLE images (id INTEGER PRIMARY KEY AUTOINCREMENT, image BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS firebase");
        db.execSQL("DROP TABLE IF EXISTS images");
        onCreate(db);
    }

    /** Keeps the one current registration id. */
    public void saveFirebaseID(String regId) {
        ContentValues values = new ContentValues();
        // replace deletes any row with the same primary key before it inserts, so with id fixed at
        // 1 a second save swaps the stored value instead of failing on the key.
        values.put("id", 1);
        values.put("reg_id", regId);
        getWritableDatabase().replace("firebase", null, values);
    }

    /** The stored registration id, or "" when none has been stored yet. */
    public String getFirebaseID() {
        Cursor cursor = getReadableDatabase().query("firebase", new String[]{"reg_id"}, "id = ?", new String[]{"1"}, null, null, null);
        try {
            // The finally closes the cursor on every path, including a read that throws.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /** The cached ad images, oldest first. */
    public ArrayList<byte[]> retreiveImageFromDB() {
        ArrayList<byte[]> images = new ArrayList<>();
        // The last argument, "id", is the ORDER BY clause; without it SQLite gives no promised row
        // order.
        Cursor cursor = getReadableDatabase().query("images", new String[]{"image"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                images.add(cursor.getBlob(0));
            }
        } finally {
            cursor.close();
        }
        return images;
    }
}
