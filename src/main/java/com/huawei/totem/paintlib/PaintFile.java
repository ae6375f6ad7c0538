/*
 * Plain data model of a saved drawing: a PaintInfo header plus PurePaintObject records that hold
 * numbers and raw bytes in place of live Path and Bitmap objects. The PaintServer constructor
 * flattens each live object with makeObject. saveToFile and loadFromFile move the model to and
 * from an app-private file through the FileReaderWriter for the version. Both file methods catch
 * every exception and report failure as false or null.
 */
package com.huawei.totem.paintlib;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * like a data model
 *
 */
public class PaintFile {
    private static final boolean DBG = false;
    public static final String TAG = "PaintFile";
    
    public PaintInfo state = null;
    public ArrayList<PurePaintObject> list = new ArrayList<PurePaintObject>();
    
    public PaintFile() {
    }

    public PaintFile(PaintServer ps) {
        Log.i(TAG, "PaintFile");
        // State, and in makeObject the records array and stroke, are shared with the live objects
        // rather than copied, so later edits to them show here.
        state = ps.mPaintState;
        
        for (int i = 0; i < ps.mList.size(); i++) {
            list.add(makeObject(ps.mList.get(i)));
        }
    }
    
    /**
     * MODE_PRIVATE replaces any existing file of that name, and flush and close push out the
     * 1024-byte buffer.
     */
    public static boolean saveToFile(Context context, String fname, 
            PaintFile file) {
        boolean r = false;
        try {
            FileOutputStream fs = context.openFileOutput(fname, 
                    Context.MODE_PRIVATE);
            BufferedOutputStream bf = new BufferedOutputStream(fs, 1024);
            DataOutputStream ds = new DataOutputStream(bf);
            FileReaderWriter frw = FileReaderWriter.getFileReaderWriter(
                    FileReaderWriter.VERSION_ID);
            if (frw != null) {
                frw.WriteFile(ds, file);
            }
            ds.flush();
            ds.close();
            r = true;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return r;
    }
    
    public static PaintFile loadFromFile(Context context, String fname) {
        PaintFile ps = null;
        try {
            File f = new File(context.getFilesDir(), fname);
            if (f != null && f.exists()) {
                FileInputStream fs = context.openFileInput(fname);
                BufferedInputStream bf = new BufferedInputStream(fs, 1024);
                DataInputStream ds = new DataInputStream(bf);
                // The leading version id picks the reader. An unknown id yields no reader and a
                // null result.
                int version = ds.readInt();
                FileReaderWriter frw = 
                    FileReaderWriter.getFileReaderWriter(version);
                if (frw != null) {
                    ps = frw.ReadFile(ds);
                }
                ds.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ps;
    }
    
    private PurePaintObject makeObject(PaintObject o) {
        PurePaintObject po = new PurePaintObject();
        po.action = o.mAction;
        po.ctRecord = o.ctRecord;
        po.records = o.mRecords;
        po.stroke = o.mStroke;
        po.ptRecord = o.ptRecord;
        po.type = o.mType;
        po.id = o.mResID;
        
        // Only bitmap symbols and text carry data bytes. Resource-id symbols keep just the id, and
        // strokes live in records and ptRecord.
        if (o.mAction == PaintAction.ACTION_SYMBOL) {
            if (o.mType == PaintObject.RES_TYPE_BMP) {
                po.data = PaintUtils.bitmapToByte(o.mBitmap);
            }
        } else if (o.mAction == PaintAction.ACTION_TEXT){
            // Encoded with the platform default charset, matching new String in PaintObject.build.
            if (o.mText != null)
                po.data = o.mText.getBytes();
        }
        return po;
    }
    
    public static class PurePaintObject {
        public PaintStroke stroke = null;
        public int action = 0; 
        public int ptRecord = 0;
        public int ctRecord = 10; 
        public int type = 0;
        public int id = 0;
        public byte[] data = null;
        public float[] records = null;
    }
    
}
