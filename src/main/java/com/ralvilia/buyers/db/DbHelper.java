/*
 * Stores local photo file paths with their file ids in a SQLite table and looks an id up by path.
 * The constructor opens a writable database at once and keeps it in a field. insertPhoto and
 * queryPhotoFileId reopen it if close() has set that field to null. getPhotoFileId reads through
 * queryPhotoFileId and closes the cursor itself.
 */
package com.ralvilia.buyers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "ucdseller";
    public static final int VER_INT = 1;
    private static final String PHOTO_TABLE_NAME = "photo";
    private static final String DRAFT_TABLE_NAME = "draft";

    public static final String KEY_PHOTO_FILE_PATH = "file_path";
    public static final String KEY_PHOTO_FILE_ID = "file_id";
    /**
     * Columns come in the order id, file_path, file_id, which getPhotoFileId relies on when it
     * reads column index 2; file_path is not unique, so one path can be stored more than once.
     */
    public static final String CREATE_PHOTO_UPLOAD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS [" + PHOTO_TABLE_NAME + "]" +
            "(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            "[" + KEY_PHOTO_FILE_PATH + "] TEXT NOT NULL, " +
            "[" + KEY_PHOTO_FILE_ID + "] TEXT NOT NULL);";
    private SQLiteDatabase db;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, VER_INT);
        // Opening here runs onCreate when the database file does not exist yet, so the photo table
        // exists before any insert or query.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_PHOTO_UPLOAD_TABLE_SQL);
    }

    public void insertPhoto(String filePath, String file_id) {
        ContentValues values = new ContentValues();
        values.put(KEY_PHOTO_FILE_PATH, filePath);
        values.put(KEY_PHOTO_FILE_ID, file_id);

        try {
            if (db == null) {
                db = this.getWritableDatabase();
            }
            if (db.isOpen()) {
                db.insert(PHOTO_TABLE_NAME, null, values);
            }
        } catch (Exception ex) {
            // Failures are printed and swallowed, so the caller gets no sign that the row was not
            // stored.
            ex.printStackTrace();
        }
    }

    public String getPhotoFileId(String file_path) {
        Cursor cursor = queryPhotoFileId(file_path);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // With select *, index 0 is id, 1 is file_path and 2 is file_id; if a path was
                // inserted more than once, only the first row returned is read.
                String fileId = cursor.getString(2);
                cursor.close();
                return fileId;
            } else {
                cursor.close();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null when the database is closed; otherwise the caller owns the returned cursor and
     * must close it.
     */
    public Cursor queryPhotoFileId(String file_path) {
        if (db == null) db = this.getWritableDatabase();
        if (!db.isOpen()) return null;

        return db.rawQuery("select * from " + PHOTO_TABLE_NAME + " where file_path=?", new String[]{file_path});
    }

    @Override
    public void close() {
        if (db != null) {
            synchronized (db) {
                if (db.isOpen()) {
                    db.close();
                }
                // Clearing the field lets insertPhoto and queryPhotoFileId reopen the database on
                // their next call.
                db = null;
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
        if (old_version < new_version) {
            // Only an upgrade whose target version is 1 does anything here: it drops the draft
            // table.
            if (new_version == 1) {
                String drop_draft = "drop table " + DRAFT_TABLE_NAME;
                db.execSQL(drop_draft);
            }
        }
    }
}
