/*
 * Covers moving between notes with the Next and Previous buttons and keeping edits when the
 * activity is recreated. A turn adds one view to the content root and hides the page's frame until
 * that view is gone, and the test advances the main looper and frame clock to draw it through. The
 * recreation tests build the page with an ActivityController so they can recreate it and keep
 * testing the same page, reassigning mPage each time.
 */
package com.htc.android.richpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.htc.android.richpad.edittext.RichEditor;
import com.htc.android.richpad.provider.Richpad;
import com.huawei.totem.paintlib.PaintUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TurnAndRecreateTest extends PageCase {
    private String shownText() {
        return ((RichEditor) editor()).getText().toString();
    }

    /** The display's frame clock, which Robolectric's window leaves at 0: a device sets it. */
    private static void frameTime(View view, long time) {
        // Reflection sets View.mAttachInfo.mDrawingTime; a reflection failure becomes an
        // AssertionError that fails the test.
        try {
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attachInfo = info.get(view);
            Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            drawingTime.setLong(attachInfo, time);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses a turn button and lets the page-turn play to its end; returns the frames drawn. */
    private int turn(int button) {
        ViewGroup root = mPage.findViewById(android.R.id.content);
        int children = root.getChildCount();
        click(button);
        // The turn adds one view to the content root and hides the frame until the turn ends.
        assertEquals(children + 1, root.getChildCount());
        assertEquals(View.GONE, view(R.id.frame_layout).getVisibility());
        View decor = mPage.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        int frames = 0;
        // Each frame advances the main looper 20 ms and draws the window, up to 200 frames or 4
        // seconds, until the added view is removed.
        while (root.getChildCount() > children && frames < 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            frameTime(decor, SystemClock.uptimeMillis());
            decor.draw(new Canvas(frame));
            frames++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children, root.getChildCount());
        assertEquals(View.VISIBLE, view(R.id.frame_layout).getVisibility());
        return frames;
    }

    @Test
    public void nextAndPreviousWalkTheGridOrderWithThePageTurn() {
        Notes.text("oldest", "a", 1000);
        Notes.text("middle", "b", 2000);
        long newest = Notes.text("newest", "c", 3000);
        open(intent(Intent.ACTION_VIEW, newest));
        // Notes go newest first, so the newest has no previous and Next walks from 3000 to 2000 to
        // 1000.
        assertFalse(view(R.id.tools_previous).isEnabled());
        // More than five frames show the turn was drawn out and did not end at once.
        assertTrue(turn(R.id.tools_next) > 5);
        assertEquals("middle", shownText());
        turn(R.id.tools_next);
        assertEquals("oldest", shownText());
        assertFalse(view(R.id.tools_next).isEnabled());
        assertTrue(view(R.id.tools_previous).isEnabled());
        turn(R.id.tools_previous);
        assertEquals("middle", shownText());
        // The turned-to note is shown in view mode.
        assertEquals(1, ((RichEditor) editor()).getMode());
    }

    @Test
    public void aNoteDeletedMeanwhileIsSkipped() {
        Notes.text("oldest", "a", 1000);
        long middle = Notes.text("middle", "b", 2000);
        long newest = Notes.text("newest", "c", 3000);
        open(intent(Intent.ACTION_VIEW, newest));
        // The middle note is deleted after the page opened, so Next must skip to the oldest.
        mPage.getContentResolver().delete(ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, middle), null, null);
        turn(R.id.tools_next);
        assertEquals("oldest", shownText());
    }

    @Test
    public void anEditedTextNoteSurvivesRecreationAndSaves() {
        long id = Notes.text("before", "t", 1);
        ActivityController<RichpadActivity> controller = Robolectric.buildActivity(
                RichpadActivity.class, intent(Intent.ACTION_EDIT, id)).setup();
        mPage = controller.get();
        ((RichEditor) editor()).setText("after :-)");
        ((RichEditor) editor()).setSelection(3);
        ((EditText) view(R.id.title_text)).setText("Title");
        mPage = controller.recreate().get();
        Host.settle();
        RichEditor editor = editor();
        assertEquals("after :-)", editor.getText().toString());
        // The text, the cursor at 3 and edit mode all come through the recreation, and saving then
        // stores the text typed before it.
        assertEquals(3, editor.getSelectionStart());
        assertEquals(2, editor.getMode());
        assertEquals("Title", ((EditText) view(R.id.title_text)).getText().toString());
        click(R.id.tools_save);
        assertEquals("after :-)", row(id).getString(row(id).getColumnIndex("note")));
    }

    @Test
    public void anUnsavedDrawingSurvivesRecreationAndSavesUnderItsOwnName() {
        long id = Notes.paint("p", 1);
        Cursor c = row(id);
        String file = c.getString(c.getColumnIndex("note"));
        ActivityController<RichpadActivity> controller = Robolectric.buildActivity(
                RichpadActivity.class, intent(Intent.ACTION_EDIT, id)).setup();
        mPage = controller.get();
        Host.settle();
        RichpadPaintEditor editor = editor();
        Notes.stroke(editor, 60, 300, 260, 300);
        // Maps the stroke's view y of 300 into drawing coordinates: its offset from the view's
        // vertical centre, divided by the scale, plus 240; with a height of 400 and a scale of 0.5
        // that is (300 - 200) / 0.5 + 240 = 440.
        int y = (int) ((300 - editor.getHeight() / 2f) / editor.getScale() + 240);
        // The stored drawing is untouched until the note is saved.
        assertFalse(Notes.inked(PaintUtils.decodeFile(mPage, file), 160, y));
        mPage = controller.recreate().get();
        Host.settle();
        assertEquals(2, ((RichpadPaintEditor) editor()).getMode());
        click(R.id.tools_save);
        c = row(id);
        // Saving after the recreation writes into the note's existing file name, not the temporary
        // name.
        assertEquals(file, c.getString(c.getColumnIndex("note")));
        assertNotEquals(RichpadBaseInfo.FILE_NAME_TEMP, file);
        assertTrue(Notes.inked(PaintUtils.decodeFile(mPage, file), 160, y));
    }

    @Test
    public void aPaintNoteTurnedToAfterRecreationsKeepsItsOwnDrawing() {
        long older = Notes.paint("Older sketch", 1000);
        // The older note's drawing file is kept so the check below can show that the newer note's
        // drawing was never saved into it.
        long newer = Notes.paint("Newer sketch", 2000, 300);
        Cursor c = row(older);
        String file = c.getString(c.getColumnIndex("note"));
        ActivityController<RichpadActivity> controller = Robolectric.buildActivity(
                RichpadActivity.class, intent(Intent.ACTION_VIEW, newer)).setup();
        mPage = controller.get();
        Host.settle();
        // Turning to the older note, recreating, turning back and recreating again must leave the
        // page holding the older note's own drawing.
        turn(R.id.tools_next);
        mPage = controller.recreate().get();
        Host.settle();
        turn(R.id.tools_previous);
        mPage = controller.recreate().get();
        Host.settle();
        turn(R.id.tools_next);
        assertEquals("Older sketch", ((EditText) view(R.id.title_text)).getText().toString());
        click(R.id.tools_edit);
        click(R.id.tools_save);
        // Only the newer stroke, ending at x 300, passes (250, 250).
        assertFalse(Notes.inked(PaintUtils.decodeFile(mPage, file), 250, 250));
    }
}
