/*
 * Serves the notes table through a content provider. Every entry point first passes the URI to
 * noteId, which yields null for the directory URI, the id for notes/<number>, and throws for
 * anything else. itemWhere and itemArgs then fold that id into the caller's selection as a leading
 * _id=? placeholder, so one code path handles both whole-table and single-note queries, updates
 * and deletes. The database helper is built in onCreate and the database is opened on each call.
 * Every change notifies the content resolver, so cursors registered on the notes URIs can reload.
 */
package com.htc.android.richpad.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.htc.android.richpad.ReminderManager;

/**
 * The notes table behind Richpad.Notes.CONTENT_URI.
 */
public class RichpadProvider extends ContentProvider {
    private static final String DATABASE_NAME = "richpad.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "notes";

    private static final int NOTES = 1;
    private static final int NOTE_ID = 2;
    /**
     * Maps notes to NOTES and notes/<digits> to NOTE_ID; anything else, such as notes/abc, gives
     * NO_MATCH and is refused by noteId.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(Richpad.AUTHORITY, "notes", NOTES);
        sUriMatcher.addURI(Richpad.AUTHORITY, "notes/#", NOTE_ID);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Columns without a DEFAULT stay null unless the caller supplies them; rmdstatus and
            // reminder start at 0, and insert fills created and modified when they are missing.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, title TEXT, note TEXT,"
                    + " type INTEGER, color INTEGER, font INTEGER, fonttype INTEGER, background INTEGER,"
                    + " created INTEGER, modified INTEGER, rmdstatus INTEGER DEFAULT 0,"
                    + " reminder INTEGER DEFAULT 0, thumbnail BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // Only builds the helper; SQLiteOpenHelper creates or opens the database file on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String id = noteId(uri);
        String orderBy = TextUtils.isEmpty(sortOrder) ? Richpad.Notes.DEFAULT_SORT_ORDER : sortOrder;
        Cursor c = mOpenHelper.getReadableDatabase().query(TABLE, projection, itemWhere(id, selection),
                itemArgs(id, selectionArgs), null, null, orderBy);
        // Registering the request URI lets a notifyChange on it, or on a note URI below it, mark
        // this cursor as changed.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Unknown URIs throw from noteId instead of giving a null type.
        return noteId(uri) == null ? Richpad.Notes.CONTENT_TYPE : Richpad.Notes.CONTENT_ITEM_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Insert takes only the directory URI; an item URI is refused with the same message as an
        // unknown one.
        if (noteId(uri) != null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Works on a copy, so the timestamps added below never show up in the caller's object;
        // null values become an empty row.
        ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
        // Both timestamps come from one clock reading, so a new note has created equal to modified
        // unless the caller set either one.
        Long now = System.currentTimeMillis();
        if (!values.containsKey("created")) {
            values.put("created", now);
        }
        if (!values.containsKey("modified")) {
            values.put("modified", now);
        }
        long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure; the provider then returns null and sends no
        // change notice.
        if (rowId < 0) {
            return null;
        }
        // The new note's URI is notes/<rowId>, for example notes/5, and notifying it also reaches
        // cursors registered on the directory URI.
        Uri noteUri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(noteUri, null);
        return noteUri;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        String id = noteId(uri);
        // Runs before the delete, with the same id, selection and helper, so it still sees the
        // rows that are about to be removed.
        ReminderManager.cancelAlarms(getContext(), mOpenHelper, id, where, whereArgs);
        ReminderManager.removeNotifications(getContext(), mOpenHelper, id, where, whereArgs);
        int count = mOpenHelper.getWritableDatabase().delete(TABLE, itemWhere(id, where),
                itemArgs(id, whereArgs));
        // Notifies on the URI as given, even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        String id = noteId(uri);
        // Unlike insert, no timestamp is added here: modified changes only if the caller puts it
        // in values.
        int count = mOpenHelper.getWritableDatabase().update(TABLE, values, itemWhere(id, where),
                itemArgs(id, whereArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** The note id of an item URI, null for the directory; any other URI is refused. */
    private static String noteId(Uri uri) {
        switch (sUriMatcher.match(uri)) {
        case NOTES:
            return null;
        case NOTE_ID:
            return uri.getPathSegments().get(1);
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String itemWhere(String id, String where) {
        if (id == null) {
            return where;
        }
        // Example: id "7" and where "title=?" give "_id=? AND (title=?)"; the parentheses keep an
        // OR in the caller's where from escaping the id test.
        return "_id=?" + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
    }

    private static String[] itemArgs(String id, String[] args) {
        if (id == null) {
            return args;
        }
        // The id goes first because its placeholder comes first in itemWhere's string: id "7" with
        // args {"a"} becomes {"7","a"}, and null args give {"7"}.
        String[] all = new String[1 + (args == null ? 0 : args.length)];
        all[0] = id;
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        return all;
    }
}
