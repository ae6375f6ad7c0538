/*
 * Drives the note pad, page turn and page calendar animations by hand, on a real Robolectric
 * activity and on bitmaps with native pixels. The first test checks the page's on-screen
 * rectangle. It also checks that the page is hidden while the animation runs and shown again when
 * it ends, and that the content view then holds only the original layout. The second test calls
 * applyTransformation directly and checks that each animation restores the caller's canvas, and
 * where the calendar draws its ring.
 */
package com.huawei.totem.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationTest {
    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        return bmp;
    }

    @Test
    public void theSnapshotCoversTheNestedPageThatShowsAgainAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout outer = new FrameLayout(activity);
        outer.setPadding(10, 20, 0, 0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(300, 400);
        // The margins place outer at (5, 7) inside the content view, and its padding moves page a
        // further (10, 20). For a page of 100 by 150, the expected rectangle is therefore (15, 27)
        // to (115, 177).
        lp.setMargins(5, 7, 0, 0);
        View page = new View(activity);
        outer.addView(page, new FrameLayout.LayoutParams(100, 150));
        activity.setContentView(outer, lp);
        ViewGroup root = activity.findViewById(android.R.id.content);
        // Idling the main looper lets layout run, so the positions exist before the animation
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();

        HwNotePadAnimation animation = new HwNotePadAnimation();
        animation.setDuration(100);
        animation.startAnimation(activity, page);
        assertEquals(new Rect(15, 27, 115, 177), animation.mRect);
        assertEquals(View.GONE, page.getVisibility());
        Canvas canvas = new Canvas(bitmap(400, 400, Color.WHITE));
        // Two frames 200 ms apart, longer than the 100 ms duration, take the animation to its end;
        // the idle that follows runs the work it posts.
        animation.getTransformation(canvas, 1000, null);
        animation.getTransformation(canvas, 1200, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.getVisibility());
        // Once the animation is done, only outer is left in the content view.
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void pageTurnsDrawAFrameAndLeaveTheCallersCanvasAsTheyFoundIt() {
        Rect rect = new Rect(50, 60, 250, 360);
        Bitmap page = bitmap(200, 300, Color.BLUE);
        Bitmap target = bitmap(400, 400, Color.WHITE);
        Canvas canvas = new Canvas(target);
        // One save lifts the count from 1 to 2, so a later count of 2 shows that every save an
        // animation made was restored.
        canvas.save();

        HwNotePadAnimation notePad = new HwNotePadAnimation(rect);
        notePad.setBitmap(page);
        notePad.applyTransformation(canvas, 0.5f, page, null);
        new HwPageTurnAnimation(rect).applyTransformation(canvas, 0.5f, page, null);
        assertEquals(2, canvas.getSaveCount());

        // In the calendar's last fifth the ring is drawn over the page's own corner.
        HwPageCalendarAnimation calendar = new HwPageCalendarAnimation(rect);
        // The rectangle and the ring bitmap are set directly on the fields before drawing.
        calendar.mRect = rect;
        calendar.mRingBitmap = bitmap(10, 10, Color.RED);
        target.eraseColor(Color.WHITE);
        calendar.applyTransformation(canvas, 0.9f, page, null);
        assertEquals(2, canvas.getSaveCount());
        // (52, 62) lies two pixels inside the rectangle's top-left corner at (50, 60) and takes
        // the ring's red; (2, 2) lies outside the rectangle and does not.
        assertEquals(Color.RED, target.getPixel(52, 62));
        assertNotEquals(Color.RED, target.getPixel(2, 2));
    }
}
