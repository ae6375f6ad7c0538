package com.huawei.totem.paintlib;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Versioned serializer for PaintFile. Writing always uses VERSION_ID, and reading picks a subclass
 * by the version stored in the stream.
 */
public abstract class FileReaderWriter {
    public static final boolean DBG = false;
    public static final String TAG = "FileReaderWriter";
    
    /**
     * New files are always written in version 100 format.
     */
    public static final int VERSION_ID = FileReaderWriter100.VERSION_ID;

    /**
     * Returns null for an unknown version, so callers must check.
     */
    public static FileReaderWriter getFileReaderWriter(int version) {
        FileReaderWriter frw = null;
        switch (version) {
        case FileReaderWriter100.VERSION_ID:
            frw = new FileReaderWriter100();
            break;
        default:
            break;
        }
        return frw;
    }
    
    public abstract PaintFile ReadFile(DataInputStream in) 
            throws IOException, ClassNotFoundException;
    
    /**
     * stream format
     * ------------------
     * 4byte version id
     * 4byte PaintInfo.mIndex
     * 4byte PaintInfo.mCount
     * ...
     * 4byte PaintFile.list.size
     * 1st PurePaintObject
     * 2nd PurePaintObject
     * PurePaintObject format below:
     * 4byte PurePaintObject.action
     * 4byte PurePaintObject.ptRecord
     * 4byte PurePaintObject.ctRecord
     * 4byte PurePaintObject.type
     * 4byte PurePaintObject.id
     * 4byte stroke flag (1 if a stroke follows, else 0)
     * [if flag == 1]
     * 4byte PaintStroke.mAction
     * 4byte PaintStroke.mColor
     * 4byte PaintStroke.mFilter
     * 4byte PaintStroke.mFont
     * 4byte PaintStroke.mSize
     * 4byte PurePaintObject.data.length (0 if no data)
     * n byte data bytes
     * 4byte PurePaintObject.records.length (0 if no records)
     * n * 4 byte record float bytes
     * 
     * @param out
     * @param frw
     * @throws IOException
     */
    public void WriteFile(DataOutputStream out, PaintFile frw) 
            throws IOException {
        out.writeInt(VERSION_ID);
        PaintInfo pi = frw.state;
        // Fields carry no names in the stream. Their order must match FileReaderWriter100.ReadFile
        // field for field.
        out.writeInt(pi.mIndex);
        out.writeInt(pi.mCount);
        out.writeInt(pi.mWidth);
        out.writeInt(pi.mHeight);
        out.writeInt(pi.mBackground);
        out.writeInt(pi.mAction);
        out.writeInt(pi.mPenColor);
        out.writeInt(pi.mPenSize);
        out.writeInt(pi.mMode);
        out.writeInt(pi.mTextColor);
        out.writeInt(pi.mTextSize);
        out.writeInt(pi.mTextFont);
        out.writeInt(pi.mFilter);
        final ArrayList<PaintFile.PurePaintObject> list = frw.list;
        // The count comes before the objects so the reader knows how many to read.
        out.writeInt(list.size());
        Log.i(TAG, "write objects count=" + list.size());
        for (int i = 0; i < list.size(); i++) {
            PaintFile.PurePaintObject o = list.get(i);
            writeObject(o, out);
        }
    }
    
    private void writeObject(PaintFile.PurePaintObject o, DataOutputStream out) 
            throws IOException {
        out.writeInt(o.action);
        out.writeInt(o.ptRecord);
        out.writeInt(o.ctRecord);
        out.writeInt(o.type);
        out.writeInt(o.id);
        // The flag (1 or 0) tells the reader whether the five stroke ints follow.
        if (o.stroke != null) {
            out.writeInt(1);
            out.writeInt(o.stroke.mAction);
            out.writeInt(o.stroke.mColor);
            out.writeInt(o.stroke.mFilter);
            out.writeInt(o.stroke.mFont);
            out.writeInt(o.stroke.mSize);
        } else {
            out.writeInt(0);
        }
        // Null data is written as length 0. An empty array is written the same way, and both read
        // back as null.
        if (o.data != null) {
            out.writeInt(o.data.length);
            out.write(o.data);
        } else {
            out.writeInt(0);
        }
        if (o.records != null) {
            // The length counts floats, not bytes; the reader reads length * 4 bytes.
            out.writeInt(o.records.length);
            byte[] bt = PaintUtils.floatToByte(o.records, o.records.length);
            if (bt != null) {
                out.write(bt);
            }
        } else {
            out.writeInt(0);
        }
    }
}
