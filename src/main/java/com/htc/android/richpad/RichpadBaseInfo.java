/*
 * Holds one note in memory: the columns of its row in the notes provider, plus state with no
 * column, such as pen color and width, selection range and file-name type. restore builds an
 * instance from a provider URI or a positioned cursor. It reads only the columns present in
 * BASEINFO_PROJECT and keeps field defaults for the rest. The Parcelable methods copy every field,
 * including those with no column, so an instance can pass through an Intent or Bundle. The write
 * order in writeToParcel and the read order in the Parcel constructor must stay identical.
 */
package com.htc.android.richpad;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class RichpadBaseInfo implements Parcelable

{
    public static final String FILE_NAME_TEMP=".on_save_instance_temp.hdr";
    
    /**
     * Values for mFileNameType, whose default is FILE_NAME_BY_CONTENT.
     */
    public static final int FILE_NAME_BY_CONTENT=0;
    
    public static final int FILE_NAME_BY_TEMP=1;

    public static final int FILE_NAME_NO_NEED=2;

    // the record id in the notes database
    public long mId;

    // the type of document
    public int mType;

    // the title for the document
    public String mTitle;

    // the content for the document.
    public String mContent;

    // created time for the document
    public long mCreatedTime;

    // last modified time of the document
    public long mModifiedTime;

    // thumbnail of the document
    public byte[] mThumbnail;

    // font color
    public int mFontColor = Color.BLACK;

    // background color
    public long mBackground = -1;

    // font size
    public int mFontSize = 26;

    // font type
    public int mFont = 2;

    // how the file name create
    public int mFileNameType=FILE_NAME_BY_CONTENT;

    /**
     * Both start at -1 and travel only through the Parcel; no column is read into them here.
     */
    public int mSelectStart=-1;
    public int mSelectEnd=-1;

    // remind state
    public int mRemindState;

    // remind time
    public long mRemindTime;

    //The pen current color
    public int mPenColor = Color.RED;

    // The pen current width
    public int mPenWidth = 6;
    
    /**
     * Names a file after the current time in milliseconds, e.g. 12345.hdr at 12345 ms. Two calls
     * in the same millisecond give the same name.
     */
    public static String createFileName()
    {
        return "" + System.currentTimeMillis()+".hdr";
    }

    //
    // All columns needed to restore a RichpadBaseInfo
    //
    public static String[] BASEINFO_PROJECT = new String[]
    {
        "_id",
        "type",
        "title",
        "note",
        "created",
        "modified",
        "color",
        "font",
        "fonttype",
        "background",
        "rmdstatus",
        "reminder"
    };
    
    /**
     * Stamps the creation time as now, while mModifiedTime stays 0. restore overwrites both when
     * their columns are present.
     */
    public RichpadBaseInfo()
    {
        mCreatedTime = System.currentTimeMillis();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other. A length of 0 leaves mThumbnail null. Otherwise the array is sized
     * first, because readByteArray fills an array of the written length.
     */
    public RichpadBaseInfo(Parcel in)
    {
        mId=in.readLong();
        mType=in.readInt();
        mTitle=in.readString();
        mContent=in.readString();
        mCreatedTime=in.readLong();
        mModifiedTime=in.readLong();
        int length=in.readInt();
        if(length>0)
        {
            mThumbnail=new byte[length];
            in.readByteArray(mThumbnail);
        }
        mFontColor=in.readInt();
        mFontSize=in.readInt();
        mFont=in.readInt();
        mPenColor=in.readInt();
        mPenWidth=in.readInt();

        mBackground=in.readLong();

        mRemindState=in.readInt();
        mRemindTime=in.readLong();
        mFileNameType=in.readInt();
        mSelectStart=in.readInt();
        mSelectEnd=in.readInt();
    }


    public final long getPadId()
    {
        return mId;
    }

    public final void setPadId(long id)
    {
        mId = id;
    }

    public final int getType()
    {
        return mType;
    }

    public final void setType(int type)
    {
        mType = type;
    }

    public final String getTitle()
    {
        return mTitle;
    }

    public final void setTitle(String title)
    {
        mTitle = title;
    }

    public final String getContent()
    {
        return mContent;
    }

    public final void setContent(String content)
    {
        mContent = content;
    }

    public final long getCreatedTime()
    {
        return mCreatedTime;
    }

    public final void setCreatedTime(long createdTime)
    {
        mCreatedTime = createdTime;
    }

    public final long getModifiedTime()
    {
        return mModifiedTime;
    }

    public final void setModifiedTime(long modifiedTime)
    {
        mModifiedTime = modifiedTime;
    }

    public final byte[] getThumbnail()
    {
        return mThumbnail;
    }

    public final void setThumbnail(byte[] thumbnail)
    {
        mThumbnail = thumbnail;
    }

    public final int getFontColor()
    {
        return mFontColor;
    }

    public final void setFontColor(int fontColor)
    {
        mFontColor = fontColor;
    }

    public final int getFont()
    {
        return mFont;
    }

    public final void setFont(int font)
    {
        mFont = font;
    }

    public final int getFontSize()
    {
        return mFontSize;
    }

    public final void setFontSize(int size)
    {
        mFontSize = size;
    }

    public final long getBackground()
    {
        return mBackground;
    }

    public final void setBackground(long background)
    {
        mBackground = background;
    }

    public final int getRemindState()
    {
        return mRemindState;
    }

    public final void setRemindState(int state)
    {
        mRemindState = state;
    }

    public final long getRemindTime()
    {
        return mRemindTime;
    }

    public final void setRemindTime(long remindTime)
    {
        mRemindTime = remindTime;
    }

    /**
     * Queries the single row at uri and hands it to restore(Cursor). Returns null when there is no
     * cursor or no row. The cursor is closed on every path.
     */
    public static RichpadBaseInfo restore(Context context, Uri uri)
    {
        RichpadBaseInfo padBaseInfo = null;
        Cursor cursor = context.getContentResolver().query(uri, BASEINFO_PROJECT, null, null, null);
        if (cursor != null &&  cursor.moveToFirst())
        {
            padBaseInfo = restore(cursor);
            cursor.close();
        } 
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        
        return padBaseInfo;
    }

    /**
     * Reads the cursor's current row, moving to the first row only when the cursor is before the
     * first or after the last, so a caller may position it on any row beforehand. Each column is
     * looked up by name and skipped when absent (-1), so a narrower projection still works and
     * unread fields keep their defaults: black font color, size 26, font 2. A null or empty cursor
     * yields null. The cursor is not closed here.
     */
    public static RichpadBaseInfo restore(Cursor cursor)
    {
        if (null == cursor || cursor.getCount() == 0)
        {
            return null;
        }

        RichpadBaseInfo padBaseInfo = new RichpadBaseInfo();
        int column;

        if (cursor.isBeforeFirst() || cursor.isAfterLast())
        {
            cursor.moveToFirst();
        }

        column = cursor.getColumnIndex("_id");
        if (column != -1)
        {
            padBaseInfo.mId = cursor.getLong(column);
        }

        column = cursor.getColumnIndex("type");
        if (column != -1)
        {
            padBaseInfo.mType = cursor.getInt(column);
        }

        column = cursor.getColumnIndex("title");
        if (column != -1)
        {
            padBaseInfo.mTitle = cursor.getString(column);
        }

        column = cursor.getColumnIndex("note");
        if (column != -1)
        {
            padBaseInfo.mContent = cursor.getString(column);
        }

        column = cursor.getColumnIndex("created");
        if (column != -1)
        {
            padBaseInfo.mCreatedTime = cursor.getLong(column);
        }

        column = cursor.getColumnIndex("modified");
        if (column != -1)
        {
            padBaseInfo.mModifiedTime = cursor.getLong(column);
        }
        // Column and field names differ from here on: color holds the font color, font the font
        // size, and fonttype the font.
        column = cursor.getColumnIndex("color");
        if (column != -1)
        {
            padBaseInfo.mFontColor = cursor.getInt(column);
        }
        column = cursor.getColumnIndex("font");
        if (column != -1)
        {
            padBaseInfo.mFontSize = cursor.getInt(column);
        }
        column = cursor.getColumnIndex("fonttype");
        if (column != -1)
        {
            padBaseInfo.mFont = cursor.getInt(column);
        }
        column = cursor.getColumnIndex("background");
        if (column != -1)
        {
            padBaseInfo.mBackground = cursor.getLong(column);
        }
        column = cursor.getColumnIndex("rmdstatus");
        if (column != -1)
        {
            padBaseInfo.mRemindState = cursor.getInt(column);
        }
        column = cursor.getColumnIndex("reminder");
        if (column != -1)
        {
            padBaseInfo.mRemindTime = cursor.getLong(column);
        }

        return padBaseInfo;

    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The thumbnail is written as its length, 0 when null, followed by the array, so the reader
     * knows whether an array follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(mId);
        dest.writeInt(mType);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeLong(mCreatedTime);
        dest.writeLong(mModifiedTime);
        if (mThumbnail == null)
        {
            dest.writeInt(0);
        }
        else
        {
            dest.writeInt(mThumbnail.length);
            dest.writeByteArray(mThumbnail);
        }
        dest.writeInt(mFontColor);
        dest.writeInt(mFontSize);
        dest.writeInt(mFont);
        dest.writeInt(mPenColor);
        dest.writeInt(mPenWidth);
        dest.writeLong(mBackground);
        dest.writeInt(mRemindState);
        dest.writeLong(mRemindTime);
        dest.writeInt(mFileNameType);
        dest.writeInt(mSelectStart);
        dest.writeInt(mSelectEnd);
    }

    /**
     * Required by Parcelable; delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<RichpadBaseInfo> CREATOR = new Parcelable.Creator<RichpadBaseInfo>()
    {
        @Override
        public RichpadBaseInfo createFromParcel(Parcel in)
        {
            return new RichpadBaseInfo(in);
        }

        @Override
        public RichpadBaseInfo[] newArray(int size)
        {
            return new RichpadBaseInfo[size];
        }
    };

    /**
     * Shows identity and timestamps only; style, reminder and thumbnail fields are left out.
     */
    @Override
    public String toString()
    {
        String info = "ID=" + mId + " Type=" + mType + " Title=" + mTitle + " Content=" + mContent
                      + "\n CreateTime=" + mCreatedTime + " ModifyTime=" + mModifiedTime;
        return info;
    }

}
