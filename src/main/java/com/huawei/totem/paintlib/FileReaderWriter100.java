/*
 * Reads the version-100 layout that FileReaderWriter.WriteFile produces, starting after the
 * version id, which the caller has already consumed. ReadFile fills a new PaintInfo with thirteen
 * ints in write order, then builds each object through readObject. Bad lengths or a bad record
 * pointer raise IOException instead of being used to size arrays.
 */
package com.huawei.totem.paintlib;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileReaderWriter100 extends FileReaderWriter {
    private static final String TAG = "FileReaderWriter100";
    public static final int VERSION_ID = 100;

    @Override
    public PaintFile ReadFile(DataInputStream in) throws IOException,
            ClassNotFoundException {
        PaintFile pf = new PaintFile();
        pf.state = new PaintInfo();
        PaintInfo pi = pf.state;
        pi.mIndex = in.readInt();
        pi.mCount = in.readInt();
        pi.mWidth = in.readInt();
        pi.mHeight = in.readInt();
        pi.mBackground = in.readInt();
        pi.mAction = in.readInt();
        pi.mPenColor = in.readInt();
        pi.mPenSize = in.readInt();
        pi.mMode = in.readInt();
        pi.mTextColor = in.readInt();
        pi.mTextSize = in.readInt();
        pi.mTextFont = in.readInt();
        pi.mFilter = in.readInt();
        final ArrayList<PaintFile.PurePaintObject> list = pf.list;
        // A negative count leaves the loop unrun and the list empty.
        final int lsize = in.readInt();
        Log.i(TAG, "read objects count=" + lsize);
        for (int i = 0; i < lsize; i++) {
            PaintFile.PurePaintObject o = readObject(in);
            list.add(o);
        }
        return pf;
    }
    
    private PaintFile.PurePaintObject readObject(DataInputStream in) 
            throws IOException, ClassNotFoundException {
        PaintFile.PurePaintObject o = new PaintFile.PurePaintObject();
        o.action = in.readInt();
        o.ptRecord = in.readInt();
        o.ctRecord = in.readInt();
        o.type = in.readInt();
        o.id = in.readInt();
        int flag = in.readInt();
        // Any flag other than 1 means no stroke follows, and stroke stays null.
        if (flag == 1) {
            o.stroke = new PaintStroke();
            o.stroke.mAction = in.readInt();
            o.stroke.mColor = in.readInt();
            o.stroke.mFilter = in.readInt();
            o.stroke.mFont = in.readInt();
            o.stroke.mSize = in.readInt();
        }
        int len = in.readInt();
        if (len < 0) {
            throw new IOException("invalid data length " + len);
        }
        // A zero length leaves data null rather than an empty array.
        if (len != 0) {
            o.data = new byte[len];
            in.readFully(o.data);
        }
        len = in.readInt();
        // The upper bound keeps len * 4 within int range: 536870911 * 4 is 2147483644, while one
        // more would overflow.
        if (len < 0 || len > Integer.MAX_VALUE / 4) {
            throw new IOException("invalid records length " + len);
        }
        if (len != 0) {
            byte[] bt = new byte[len * 4];
            in.readFully(bt);
            o.records = PaintUtils.byteToFloat(bt, len);
        }
        int available = (o.records == null) ? 0 : o.records.length;
        // PaintObject.build reads points as x,y pairs up to ptRecord, so ptRecord must be even and
        // within the floats read. With 6 floats, 6 passes, while 7 and 8 fail.
        if (o.ptRecord < 0 || o.ptRecord > available || (o.ptRecord % 2) != 0) {
            throw new IOException("invalid record pointer " + o.ptRecord);
        }
        return o;
    }

}
