/*
 * Keeps one shared, lazily loaded list of note ids ordered newest-modified first, so a list
 * position maps to a note. Alongside it sits a small cache of RichpadBaseInfo records keyed by id.
 * getRichpadBaseInfo turns a position into an id, serves the record from the cache or loads it
 * from the provider, and drops ids whose rows are gone. Insert and delete go through the provider
 * and then patch a loaded id list in place. clearCache or updateIdList bring the list back in line
 * with the database.
 */
package com.htc.android.richpad;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.htc.android.richpad.provider.Richpad;

import java.util.HashMap;
import java.util.LinkedList;

public class RichpadBaseInfoManager
{
    public static final String TAG = "RichpadBaseInfoManager";

    /**
     * INVALID_ID is returned for a position with no id, and INVALID_ID_POSITION for an id with no
     * position.
     */
    public final static int INVALID_ID = 0;
    public final static int INVALID_ID_POSITION = -2;

    private static RichpadBaseInfoManager sInstance = null;

    private Uri mDataBaseUri;
    private LinkedList<Long> mIdList;

    private CachePool mBaseInfoCache;

    /**
     * The URI from the first call is kept; later calls with another URI still get that first
     * instance.
     */
    public static RichpadBaseInfoManager getInstance(Uri databaseUri)
    {
        if (null == sInstance)
        {
            sInstance = new RichpadBaseInfoManager(databaseUri);
        }
        return sInstance;
    }

    public static RichpadBaseInfoManager getInstance()
    {
        return getInstance(Richpad.Notes.CONTENT_URI);
    }

    /**
     * Drops the id list as well as the cache, so the next getRichpadBaseInfo reloads the list;
     * clearCachePool keeps the list.
     */
    public void clearCache()
    {
        mIdList = null;
        mBaseInfoCache.clear();
    }

    public void clearCachePool()
    {
        if (null != mBaseInfoCache)
        {
            mBaseInfoCache.clear();
        }
    }

    private RichpadBaseInfoManager(Uri databaseUri)
    {
        mDataBaseUri = databaseUri;
        mBaseInfoCache = new CachePool(5);
    }

    public int updateIdList(Context context)
    {
        return updateIdList(context, mDataBaseUri);
    }

    /**
     * Refills the list from an _id query sorted by modified DESC. Column 0 is _id because it is
     * the only projected column. A query failure is printed and leaves whatever ids were read
     * before it. The return value is the resulting count.
     */
    public int updateIdList(Context context, Uri uri)
    {
        if (null == mIdList)
        {
            mIdList = new LinkedList<Long>();
        }
        else
        {
            mIdList.clear();
        }
        int idColumn = 0;
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(uri,
                     new String[]
                     {
                         "_id"
                     }
                     ,
                     null, null,  "modified DESC");
            if (null != cursor)
            {
                while (cursor.moveToNext())
                {
                    mIdList.add(cursor.getLong(idColumn));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return mIdList.size();
    }

    /**
     * Returns null for a position outside the list. On a cache miss the row is loaded; if it no
     * longer exists, its id is removed and later positions shift down. For example, [9,7,4] with
     * row 7 gone becomes [9,4]: this call returns null, and position 1 then gives note 4.
     */
    public RichpadBaseInfo getRichpadBaseInfo(Context context, int position)
    {
        if (null == mIdList)
        {
            updateIdList(context);
        }
        RichpadBaseInfo padBaseInfo = null;
        if ((position > -1) && (position < mIdList.size()))
        {
            long pad_id = mIdList.get(position);
            padBaseInfo = mBaseInfoCache.get(pad_id);
            if (null == padBaseInfo)
            {
                Uri uri = ContentUris.withAppendedId(mDataBaseUri, pad_id);
                Cursor cursor = context.getContentResolver().query(uri, RichpadBaseInfo.BASEINFO_PROJECT, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    padBaseInfo = RichpadBaseInfo.restore(cursor);
                }
                if (cursor != null)
                {
                    cursor.close();
                }
                if (null == padBaseInfo)
                {
                    mIdList.remove(position);
                }
                else
                {
                    mBaseInfoCache.put(pad_id, padBaseInfo);
                }
            }
        }
        return padBaseInfo;
    }

    /**
     * Returns the live list rather than a copy, and null before the first load.
     */
    public LinkedList<Long> getIdList()
    {
        return mIdList;
    }

    public int getRichpadCount()
    {
        return (null == mIdList) ? 0 : mIdList.size();
    }

    /**
     * Returns INVALID_ID_POSITION (-2) when the id is absent or the list is not loaded.
     */
    public int getRichpadPositionById(long currentId)
    {
        int ret = INVALID_ID_POSITION;
        if (null != mIdList)
        {
            int total = mIdList.size();
            for (int i = 0; i < total; i++)
            {
                long pad_id = mIdList.get(i);
                if (pad_id == currentId)
                {
                    return i;
                }
            }
        }
        return ret;
    }

    /**
     * Returns INVALID_ID when the list is not loaded or the position is out of range.
     */
    public long getRichpadIdByPosition(int position)
    {
        long pad_id = INVALID_ID;
        if (null == mIdList)
        {
            pad_id = INVALID_ID;
        }
        else
        {
            int total = mIdList.size();
            if ((-1 < position) && (position < total))
            {
                pad_id = mIdList.get(position);
            }
        }
        return pad_id;
    }

    /**
     * Inserts only into a loaded list; an unloaded list gets the id when it next loads.
     */
    private boolean addId(int index, long id)
    {
        if (null != mIdList)
        {
            mIdList.add(index, id);
            return true;
        }
        return false;
    }

    public boolean deleteRichpadBaseInfo(Context context, long pad_id)
    {
        Uri uri = ContentUris.withAppendedId(mDataBaseUri, pad_id);
        int count = context.getContentResolver().delete(uri, null, null);
        // The long is boxed, so this removes the id by value, not by index. It is removed even if
        // the delete count is 0; a list not loaded yet picks the deletion up when it loads.
        if (null != mIdList)
        {
            mIdList.remove(pad_id);
        }
        // True only when the provider reports at least one deleted row.
        if (count > 0)
        {
            return true;
        }
        return false;
    }

    public boolean deleteRichpadBaseInfo(Context context, int position)
    {
        if (null == mIdList)
        {
            return false;
        }
        if ((-1 < position) && (position < mIdList.size()))
        {
            long pad_id = mIdList.get(position);
            return deleteRichpadBaseInfo(context, pad_id);
        }
        return false;
    }

    /**
     * The new id goes to index 0 because the list is ordered newest-modified first. It is taken
     * from the second path segment of the returned URI.
     */
    public Uri insertRichpadBaseInfo(Context context, ContentValues values)
    {
        Uri uri = context.getContentResolver().insert(mDataBaseUri, values);
        if (uri != null)
        {
            long pad_id = Long.valueOf(uri.getPathSegments().get(1));
            addId(0, pad_id);
        }
        return uri;
    }

    /**
     * Goes through the provider only; neither the id list order nor any cached record is changed.
     */
    public boolean updateRichpadBaseInfo(Context context, Uri uri, ContentValues values)
    {
        int ret = context.getContentResolver().update(uri, values, null, null);
        if (ret > 0)
        {
            return true;

        }
        return false;
    }

    /**
     * Holds at most mCapacity records, never fewer than 5, and evicts in put order: a put moves
     * its key to the end, a get does not. With capacity 5, putting 1 to 5, re-putting 1 and then
     * putting 6 evicts 2.
     */
    public static class CachePool
    {
        public int mCapacity = 5;
        private HashMap<Long, RichpadBaseInfo> mCache;
        private LinkedList<Long> mCacheList;

        public CachePool(int capacity)
        {
            mCapacity = capacity;
            if (mCapacity < 5)
            {
                mCapacity = 5;
            }
            mCache = new HashMap<Long, RichpadBaseInfo>();
            mCacheList = new LinkedList<Long>();
        }

        public RichpadBaseInfo get(long key)
        {
            return mCache.get(key);
        }

        public boolean put(long key, RichpadBaseInfo value)
        {
            if (mCache.containsKey(key))
            {
                // Removes the boxed key by value, so it is not listed twice.
                mCacheList.remove(key);
            }
            mCache.put(key, value);
            mCacheList.add(key);

            // drop the oldest entry once over capacity
            if (mCacheList.size() > mCapacity)
            {
                // The int index 0 takes the head of the list, the key put longest ago.
                long old_key = mCacheList.remove(0);
                mCache.remove(old_key);
            }
            return true;
        }

        public void clear()
        {
            mCache.clear();
            mCacheList.clear();
        }
    }
}
