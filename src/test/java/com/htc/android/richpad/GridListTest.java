package com.htc.android.richpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;

import com.htc.android.richpad.provider.Richpad;
import com.huawei.totem.paintlib.PaintUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridListTest {
    static void insert(int type, String note, int color, long modified, int rmdstatus, byte[] thumb) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("note", note);
        v.put("color", color);
        v.put("modified", modified);
        v.put("rmdstatus", rmdstatus);
        v.put("thumbnail", thumb);
        Host.context().getContentResolver().insert(Richpad.Notes.CONTENT_URI, v);
    }

    @Test
    public void showsTextAndPaintRowsFromTheProvider() {
        Host.phone();
        Bitmap thumb = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(Color.BLUE);
        insert(4, "drawing.hdr", 0, 1000, 1, PaintUtils.bitmapToByte(thumb));
        insert(1, "  hello :-)  ", Color.RED, 2000, 0, null);

        RichpadGridList grid = Robolectric.buildActivity(RichpadGridList.class, Host.launcher()).setup().get();
        Host.settle();
        GridView view = grid.findViewById(R.id.idRichpadGridView);
        assertEquals(2, view.getChildCount());

        RichpadItemView text = (RichpadItemView) view.getChildAt(0);
        assertEquals("hello :-)", text.mNoteView.getText().toString());
        assertEquals(1, ((Spanned) text.mNoteView.getText()).getSpans(0, 9, ImageSpan.class).length);
        assertEquals(Color.RED, text.mNoteView.getCurrentTextColor());
        assertEquals(View.INVISIBLE, text.mAlarmView.getVisibility());

        RichpadItemView paint = (RichpadItemView) view.getChildAt(1);
        assertEquals(View.VISIBLE, paint.mHdrView.getVisibility());
        assertEquals(View.VISIBLE, paint.mAlarmView.getVisibility());
        Bitmap shown = ((BitmapDrawable) paint.mHdrView.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertTrue(shown.getPixel(5, 5) == Color.BLUE);
        assertEquals(View.GONE, grid.findViewById(R.id.idEmpty).getVisibility());
    }
}
