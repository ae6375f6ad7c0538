package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's media store (host part): Robolectric's own refuses the "_data" insert
 * and a delete that matches nothing, which the phone accepted. It keeps the image rows it is given
 * in memory, answers queries and deletes by the caller's where, and returns real row URIs.
 */
public class MediaStoreStub extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, title TEXT, date_added INTEGER,"
                + " mime_type TEXT, _data TEXT, _size INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert("images", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return mDb.query("images", projection, selection, args, null, null, order);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return mDb.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return mDb.update("images", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets "image/png" here, whereas the platform media store answers by URI and
        // gives a collection a directory type.
        return "image/png";
    }
}
