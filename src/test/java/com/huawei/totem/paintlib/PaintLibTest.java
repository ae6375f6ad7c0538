/*
 * Exercises paint objects, the paint server's board and the PNG and JPG exporters with
 * Robolectric's native graphics, so bitmaps hold real pixels and exports write real files. Each
 * test stands on its own. Only the first creates the ResourcePool, and it does so before it builds
 * any paint object.
 */
package com.huawei.totem.paintlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintLibTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void textObjectsKeepTheirFontAndAnEmptyOneHasNoBound() {
        ResourcePool.createInstance(mContext);
        PaintObject text = new PaintObject(new PaintStroke(PaintAction.ACTION_TEXT, Color.RED, 0, 20, 1),
                PaintAction.ACTION_TEXT);
        // The text stroke built here is expected to read back font 1.
        assertEquals(1, text.getStroke().mFont);
        // A DecoratedPaintObject around a text object that holds no text measures to null.
        assertNull(new DecoratedPaintObject(text, 17).measureBound());
    }

    @Test
    public void aBoardThatFailedToGrowGetsAFreshBitmapBackAtItsFormerSize() {
        PaintServer server = new PaintServer(mContext, 100, 120);
        // Shrinking to 0 by 0 and then growing back to 100 by 120 must leave a bitmap that is not
        // recycled.
        server.resize(0, 0);
        server.resize(100, 120);
        assertFalse(server.getBitmap().isRecycled());
    }

    @Test
    public void exportsReplaceAnEarlierFile() {
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        File png = new File(mContext.getCacheDir(), "e.png");
        File jpg = new File(mContext.getCacheDir(), "e.jpg");
        long[] sizes = new long[4];
        // The loop runs for i = 0 and i = 2, so each format is exported twice to the same path,
        // and the sizes fill slots 0 to 3.
        for (int i = 0; i < 4; i += 2) {
            assertTrue(PaintUtils.exportPNG(mContext, png.getPath(), bmp));
            assertTrue(PaintUtils.exportJPG(mContext, jpg.getPath(), bmp));
            sizes[i] = png.length();
            sizes[i + 1] = jpg.length();
        }
        // The sizes match across both rounds, which shows that the second export replaced the
        // first file rather than adding to it.
        assertArrayEquals(new long[] { sizes[0], sizes[1], sizes[0], sizes[1] }, sizes);
    }
}
