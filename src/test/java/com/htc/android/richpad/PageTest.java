/*
 * Drives the note page through the PageCase helpers. Each test stores notes with Notes, then opens
 * the page with a view or edit intent or from the grid's add buttons. It then checks the editor,
 * title, time, background and toolbar against the rows in the notes provider. The assertions pair
 * mode 1 with the Edit, Delete and Next buttons and mode 2 with Save and Discard, so the tests
 * treat 1 as viewing and 2 as editing.
 */
package com.htc.android.richpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.htc.android.richpad.edittext.RichEditor;
import com.htc.android.richpad.provider.Richpad;
import com.huawei.totem.paintlib.PaintUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageTest extends PageCase {
    @Test
    public void viewShowsTheStoredTextNoteInViewMode() {
        // The stored text holds one smiley, ":-)", among 15 characters, and the title is
        // "Greeting" with a time of 5000.
        long id = Notes.text("Hello :-) there", "Greeting", 5000);
        // Font, colour and background are written straight into the row after it is created, so
        // the page must read them from the provider and not assume defaults.
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("font", 32);
        v.put("color", Color.BLUE);
        v.put("background", 5);
        Host.context().getContentResolver().update(
                ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, id), v, null, null);
        open(intent(Intent.ACTION_VIEW, id));
        RichEditor editor = editor();
        assertEquals("Hello :-) there", editor.getText().toString());
        // The 15-character text must carry exactly one ImageSpan, the one drawn for ":-)".
        assertEquals(1, ((Spanned) editor.getText()).getSpans(0, 15, ImageSpan.class).length);
        assertEquals(Color.BLUE, editor.getCurrentTextColor());
        // The stored font of 32 is a size in scaled pixels, so the expected size is 32 times
        // scaledDensity; on a density of 1.5 that is 48 pixels, checked to within 0.01.
        assertEquals(32f * mPage.getResources().getDisplayMetrics().scaledDensity, editor.getTextSize(), 0.01);
        assertEquals(1, editor.getMode());
        assertEquals("Greeting", ((EditText) view(R.id.title_text)).getText().toString());
        assertEquals(Utils.formatTime(mPage, 5000), ((TextView) view(R.id.title_time)).getText().toString());
        // A stored background of 5 must select drawable bj5 for the page frame.
        assertEquals(R.drawable.bj5, shadowOf(view(R.id.frame_layout).getBackground()).getCreatedFromResId());
        assertTrue(shown(R.id.tools_edit) && shown(R.id.tools_delete) && shown(R.id.tools_next));
        assertFalse(shown(R.id.tools_save) || shown(R.id.tools_discard));
    }

    @Test
    public void newTextNoteTypedAndSavedShowsInTheGrid() {
        fromGrid(R.id.addText);
        RichEditor editor = editor();
        // A new note from the grid opens straight into editing, with Save and Discard shown
        // instead of Edit.
        assertEquals(2, editor.getMode());
        assertTrue(shown(R.id.tools_save) && shown(R.id.tools_discard));
        assertFalse(shown(R.id.tools_edit));
        ((EditText) view(R.id.title_text)).setText("Shopping");
        editor.setText("milk :-)");
        click(R.id.tools_save);

        // Saving switches the page back to viewing without closing it.
        assertEquals(1, ((RichEditor) editor()).getMode());
        assertTrue(shown(R.id.tools_edit));
        Cursor c = Host.context().getContentResolver().query(Richpad.Notes.CONTENT_URI, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Shopping", c.getString(c.getColumnIndex("title")));
        assertEquals("milk :-)", c.getString(c.getColumnIndex("note")));
        assertEquals(1, c.getInt(c.getColumnIndex("type")));
        // The note was typed without choosing a font, so 26 is the size the page saves by default.
        assertEquals(26, c.getInt(c.getColumnIndex("font")));
        // Column 0 is read as the row id, which is used to reopen the note below.
        long id = c.getLong(0);
        c.close();
        assertTrue(((TextView) view(R.id.title_time)).getText().length() > 0);

        // A fresh grid is built from the launcher intent to check that the saved note is its first
        // child and that its smiley again shows as one ImageSpan.
        RichpadGridList grid = Robolectric.buildActivity(RichpadGridList.class, Host.launcher()).setup().get();
        Host.settle();
        RichpadItemView item = (RichpadItemView) ((android.widget.GridView) grid.findViewById(R.id.idRichpadGridView)).getChildAt(0);
        assertEquals("milk :-)", item.mNoteView.getText().toString());
        assertEquals(1, ((Spanned) item.mNoteView.getText()).getSpans(0, 8, ImageSpan.class).length);

        open(intent(Intent.ACTION_VIEW, id));
        assertEquals("milk :-)", ((RichEditor) editor()).getText().toString());
        assertEquals("Shopping", ((EditText) view(R.id.title_text)).getText().toString());
    }

    @Test
    public void newPaintNoteDrawnAndSavedKeepsItsDrawingAndThumbnail() {
        fromGrid(R.id.addPaint);
        RichpadPaintEditor editor = editor();
        assertEquals(2, editor.getMode());
        // Two crossing strokes make an X whose centre, near (90, 115), is checked for ink after
        // saving.
        Notes.stroke(editor, 30, 30, 150, 200);
        Notes.stroke(editor, 150, 30, 30, 200);
        // Taken off the page and put back at the same size, the editor draws on with its drawing.
        ViewGroup parent = (ViewGroup) editor.getParent();
        parent.removeView(editor);
        parent.addView(editor);
        // Drawing into a bitmap of the editor's own size after it is re-added must not fail or
        // lose the strokes, since the saved file is checked next.
        editor.draw(new Canvas(Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888)));
        click(R.id.tools_save);

        Cursor c = Host.context().getContentResolver().query(Richpad.Notes.CONTENT_URI, null, null, null, null);
        assertTrue(c.moveToFirst());
        // Type 4 marks a paint note, whose note column holds a file name instead of text.
        assertEquals(4, c.getInt(c.getColumnIndex("type")));
        String file = c.getString(c.getColumnIndex("note"));
        // The row must also carry a thumbnail that Utils.cursor2Bmp can decode.
        assertNotNull(Utils.cursor2Bmp(c));
        c.close();
        Bitmap drawing = PaintUtils.decodeFile(mPage, file);
        assertNotNull(drawing);
        // The strokes cross near (90, 115), but (150, 115) lies between their arms and must stay
        // blank.
        assertTrue(Notes.inked(drawing, 90, 115));
        assertFalse(Notes.inked(drawing, 150, 115));
        assertEquals(1, ((RichpadPaintEditor) editor()).getMode());
    }

    @Test
    public void editButtonAndEditIntentSwitchToEditMode() {
        long id = Notes.text("x", "t", 1);
        open(intent(Intent.ACTION_EDIT, id));
        assertEquals(2, ((RichEditor) editor()).getMode());
        open(intent(Intent.ACTION_VIEW, id));
        // In view mode the title field is disabled, so it cannot be typed into until Edit is
        // pressed.
        assertFalse(view(R.id.title_text).isEnabled());
        click(R.id.tools_edit);
        assertEquals(2, ((RichEditor) editor()).getMode());
        assertTrue(view(R.id.title_text).isEnabled() && shown(R.id.tools_save));
    }

    @Test
    public void discardDropsChangesOrClosesANewNote() {
        long id = Notes.text("kept", "t", 1);
        open(intent(Intent.ACTION_EDIT, id));
        ((RichEditor) editor()).setText("changed");
        // Discarding an edit of a stored note reloads the stored text and returns to view mode.
        click(R.id.tools_discard);
        assertEquals("kept", ((RichEditor) editor()).getText().toString());
        assertEquals(1, ((RichEditor) editor()).getMode());
        // Column 2 of the row still reads "kept", so the discarded change never reached the
        // provider.
        assertEquals("kept", row(id).getString(2));

        fromGrid(R.id.addText);
        click(R.id.tools_discard);
        // Discarding a new, never-saved note closes the page instead.
        assertTrue(mPage.isFinishing());
        // Only the note stored at the start remains, so the discarded new note left no row behind.
        assertEquals(1, Host.context().getContentResolver().query(Richpad.Notes.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void deleteAsksThenRemovesTheNoteAndCloses() {
        long id = Notes.text("gone", "t", 1);
        open(intent(Intent.ACTION_VIEW, id));
        click(R.id.tools_delete);
        // The delete button only asks; the row goes when the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(mPage.isFinishing());
        assertNull(row(id));
        // The manager deletes a note by id before it has loaded its list of ids.
        long other = Notes.text("also gone", "t", 2);
        RichpadBaseInfoManager.getInstance().clearCache();
        // The delete must report true and remove the row even with the manager's cache emptied.
        assertTrue(RichpadBaseInfoManager.getInstance().deleteRichpadBaseInfo(mPage, other));
        assertNull(row(other));
    }

    @Test
    public void aMissingNoteClosesThePage() {
        // No note has id 999, so the page finishes instead of showing an empty note.
        open(intent(Intent.ACTION_VIEW, 999));
        assertTrue(mPage.isFinishing());
    }
}
