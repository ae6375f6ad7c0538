/*
 * Static helpers that turn saved paint data into a bitmap by replaying it in a PaintServer, write
 * bitmaps out as JPEG or PNG files, and convert bitmaps or float arrays to and from byte arrays.
 * The export and float conversions catch exceptions and return false or null.
 */
package com.huawei.totem.paintlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Image utils, provide bitmap and byte array convert methods
 */
public class PaintUtils {
    public static final int FILE_EXIST = 0;
    public static final int FILE_TYPE_SOURCE = 0x01;
    public static final int FILE_TYPE_PNG = 0x02;
    public static final int FILE_TYPE_BMP = 0x03;

    /** Create bitmap from image source file */
    
    public static Bitmap decodeFile(Context context, String path) {
        // Returns the server's cache bitmap, so the result is null when the bitmap could not be
        // allocated and the server fell back to direct drawing. The server is not destroyed, since
        // destroy would recycle this bitmap.
        PaintFile ps = PaintFile.loadFromFile(context, path);
        
        if (ps == null) {
            return null;
        } else {
            PaintServer ts = new PaintServer(context, ps);
            
            return ts.getBitmap();
        }
    }

    /** Create bitmap from image source file, using the extended resource pool */
    public static Bitmap decodeFileEx(Context context, String path) {
        // Same as decodeFile, but the server sets up the pool with createInstanceEx.
        PaintFile ps = PaintFile.loadFromFile(context, path);

        if (ps == null) {
            return null;
        } else {
            PaintServer ts = new PaintServer(context, ps, true);

            return ts.getBitmap();
        }
    }

    /** Export image to SD card(do not support internal disk) */
    public static boolean exportJPG(Context context, String filePath, Bitmap bitmap) {
        // hasSdcard is set to true, so filePath is opened directly with FileOutputStream and must
        // be a full writable path. JPEG quality 100 is used, and any exception is printed and
        // gives false.
        boolean r = false;

        try {
            boolean hasSdcard = true;
            FileOutputStream fs;

            if (!hasSdcard) {
                fs = context.openFileOutput(filePath, Context.MODE_WORLD_READABLE);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
            } else {
                fs = new FileOutputStream(filePath);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
            }

            fs.flush();
            fs.close();

            r = true;
        } catch (Exception e) {
            e.printStackTrace();

            r = false;
        }

        return r;
    }

    /** Export image to SD card(do not support internal disk) */
    public static boolean exportPNG(Context context, String filePath, Bitmap bitmap) {
        // Same flow as exportJPG but in PNG, which is lossless, so the quality value has no
        // effect.
        boolean r = false;

        try {
            boolean hasSdcard = true;
            FileOutputStream fs;


            if (!hasSdcard) {
                fs = context.openFileOutput(filePath, Context.MODE_WORLD_READABLE);

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fs);
            } else {
                fs = new FileOutputStream(filePath);

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fs);
            }

            fs.flush();
            fs.close();

            r = true;
        } catch (Exception e) {
            e.printStackTrace();

            r = false;
        }

        return r;
    }

    public static byte[] bitmapToByte(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        byte[] bt = null;
        try {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            // PNG ignores the quality value of 90. A null bitmap returns null, and an exception
            // leaves the result null.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, bs);
            bt = bs.toByteArray();

            bs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bt;
    }

    public static Bitmap byteToBitmap(byte[] bt) {
        if (bt == null || bt.length == 0) {
            return null;
        }

        // Null or empty input gives null without calling the decoder.
        return BitmapFactory.decodeByteArray(bt, 0, bt.length);
    }

    public static byte[] floatToByte(float[] f, int size) {
        byte[] b = null;

        try {
            // Four bytes per float in ByteBuffer's default big-endian order, so size 2 gives an
            // 8-byte array. If f holds fewer than size values, the exception leads to null.
            ByteBuffer bb = ByteBuffer.allocateDirect(size * 4);
            for (int i = 0; i < size; i++) {
                bb.putFloat(f[i]);
            }
            bb.position(0);
            b = new byte[size * 4];
            bb.get(b);
        } catch (Exception e) {
            b = null;
        }

        return b;
    }

    public static float[] byteToFloat(byte[] b, int size) {
        float[] f = null;

        try {
            // Reads size floats in the same big-endian order as floatToByte, so the two
            // round-trip. Null input or fewer than size * 4 bytes raises an exception and returns
            // null.
            ByteBuffer bb = ByteBuffer.wrap(b);

            FloatBuffer fb = bb.asFloatBuffer();

            f = new float[size];
            fb.get(f);
        } catch (Exception e) {
            f = null;
        }

        return f;
    }

}
