/*
 * Seeds note rows through the provider's insert, so they get the provider's created timestamp and
 * a real id back. Text notes store type 1, black color and the given text. Paint notes first draw
 * one stroke on a PaintView laid out at the requested board size. The drawing is saved as a paint
 * file under a fresh name, and the row stores type 4, background 3, that name and the view's
 * thumbnail. stroke and inked also serve tests that draw and then check pixels directly.
 */
package com.htc.android.richpad;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.htc.android.richpad.provider.Richpad;
import com.huawei.totem.paintlib.PaintFile;
import com.huawei.totem.paintlib.PaintView;

/** Notes put in through the provider, as the app itself makes them. */
public final class Notes {
    private Notes() {
    }

    public static long text(String text, String title, long modified) {
        ContentValues v = new ContentValues();
        v.put("type", 1);
        v.put("title", title);
        v.put("note", text);
        v.put("color", 0xFF000000);
        v.put("modified", modified);
        return insert(v);
    }

    public static long paint(String title, long modified) {
        // Defaults: the stroke ends at x 200, on a 320 by 480 board.
        return paint(title, modified, 200);
    }

    public static long paint(String title, long modified, float x) {
        return paint(title, modified, x, 320, 480);
    }

    /** A drawing of one stroke, ending at x, on a board of the screen's size, saved under its file name, with the editor's own thumbnail. */
    public static long paint(String title, long modified, float x, int width, int height) {
        Context context = Host.context();
        PaintView view = new PaintView(context, (PaintFile) null);
        // The board gets its size before drawing, so both the stroke and the thumbnail use these
        // dimensions.
        view.layout(0, 0, width, height);
        view.setAction(2);
        stroke(view, 40, 40, x, 300);
        // For paint notes the note column holds this file name, not text.
        String name = RichpadBaseInfo.createFileName();
        PaintFile.saveToFile(context, name, view.getPaintFile());
        ContentValues v = new ContentValues();
        v.put("type", 4);
        v.put("title", title);
        v.put("note", name);
        v.put("background", 3);
        v.put("modified", modified);
        v.put("thumbnail", view.getThumbnail());
        return insert(v);
    }

    /** A finger drawn from one point to another in ten steps. */
    public static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves are 10 ms apart and evenly spaced: from (40,40) to (200,300), step 5 is at
            // (120,170); the up event lands at the end point 120 ms after the down.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Whether the picture has paint within 4 pixels of the point. */
    public static boolean inked(android.graphics.Bitmap bmp, int x, int y) {
        // The 9 by 9 box is clamped to the bitmap, so around (2,2) it covers 0 to 6; any pixel
        // with nonzero alpha counts as paint.
        for (int i = Math.max(0, x - 4); i <= Math.min(bmp.getWidth() - 1, x + 4); i++) {
            for (int j = Math.max(0, y - 4); j <= Math.min(bmp.getHeight() - 1, y + 4); j++) {
                if (android.graphics.Color.alpha(bmp.getPixel(i, j)) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long insert(ContentValues v) {
        Uri uri = Host.context().getContentResolver().insert(Richpad.Notes.CONTENT_URI, v);
        return ContentUris.parseId(uri);
    }
}
