/*
 * Exercises the page's option menu, its dialogs and the paint tools. Menu items, dialog rows and
 * tool buttons are driven as a user would, then the text editor's style, the page background, the
 * paint editor's settings or the saved drawing file are checked. Paint results are read back by
 * saving and decoding the stored file, so each stroke test ends with one save.
 */
package com.htc.android.richpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.SeekBar;

import com.htc.android.richpad.dialog.BgSelectionDialog;
import com.htc.android.richpad.dialog.FontSetDialog;
import com.htc.android.richpad.dialog.PenSetDialog;
import com.htc.android.richpad.dialog.RichDialog;
import com.htc.android.richpad.edittext.InsertIcons;
import com.htc.android.richpad.edittext.RichEditor;
import com.huawei.totem.paintlib.PaintUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest extends PageCase {
    /**
     * Builds a fresh RoboMenu, lets the page fill it, and selects the item at the given position:
     * 0 opens the font dialog, 1 the background dialog and 2 the smiley picker.
     */
    private void menu(int order) {
        RoboMenu menu = new RoboMenu(mPage);
        mPage.onPrepareOptionsMenu(menu);
        mPage.onOptionsItemSelected(menu.getItem(order));
        Host.settle();
    }

    /** Taps a row of one of the dialog's lists, as a finger would. */
    private static void pick(Dialog dialog, int listId, int row) {
        slide(dialog, listId, row, row);
    }

    /** A finger pressed on one row and lifted on another; the framework recycles each event after dispatch. */
    private static void slide(Dialog dialog, int listId, int from, int to) {
        ViewGroup list = dialog.findViewById(listId);
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN is 0 and ACTION_UP is 1, so the press is timed at t and the lift at t + 50
        // ms, each at the centre of its row.
        for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_UP, to } }) {
            View child = list.getChildAt(step[1]);
            MotionEvent event = MotionEvent.obtain(t, t + step[0] * 50, step[0],
                    child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        Host.settle();
    }

    private static void button(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Host.settle();
    }

    private void chooseBackground(int index, boolean ok) {
        BgSelectionDialog dialog = (BgSelectionDialog) ShadowDialog.getLatestDialog();
        Gallery gallery = (Gallery) dialog.findViewById(R.id.idBgGallery);
        // The listener is called by hand as well, and the page must already show the previewed
        // background before OK or Cancel is pressed.
        gallery.setSelection(index);
        gallery.getOnItemSelectedListener().onItemSelected(gallery, null, index, index);
        // BgManager.getBigbg gives the drawable for the index, and the page frame must already be
        // built from it.
        assertEquals(BgManager.getBigbg(index), pageBackground());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rich_dialog_buttonPanel).getVisibility());
        button(dialog, ok ? R.id.rich_dialog_button1 : R.id.rich_dialog_button2);
    }

    private int pageBackground() {
        return shadowOf(view(R.id.frame_layout).getBackground()).getCreatedFromResId();
    }

    /**
     * Saves the note, which is the only row in these tests, and decodes the drawing file named in
     * its note column.
     */
    private Bitmap savedDrawing() {
        click(R.id.tools_save);
        Cursor c = Host.context().getContentResolver().query(
                com.htc.android.richpad.provider.Richpad.Notes.CONTENT_URI, null, null, null, null);
        c.moveToFirst();
        Bitmap bmp = PaintUtils.decodeFile(mPage, c.getString(c.getColumnIndex("note")));
        c.close();
        return bmp;
    }

    @Test
    public void fontDialogChangesTheTextAtOnceAndIsSaved() {
        long id = Notes.text("words", "t", 1);
        open(intent(Intent.ACTION_EDIT, id));
        menu(0);
        FontSetDialog dialog = (FontSetDialog) ShadowDialog.getLatestDialog();
        // Font rows follow Typeface's style numbers, so the row at Typeface.BOLD picks bold.
        pick(dialog, R.id.listview_font, Typeface.BOLD);
        pick(dialog, R.id.listview_size, 4);
        pick(dialog, R.id.listview_color, 3);
        RichEditor editor = editor();
        assertEquals(Typeface.BOLD, editor.getTypeface().getStyle());
        // Size row 4 is expected to give 40 scaled pixels and colour row 3 blue, both applied
        // before any save.
        assertEquals(40f * mPage.getResources().getDisplayMetrics().scaledDensity, editor.getTextSize(), 0.01);
        assertEquals(Color.BLUE, editor.getCurrentTextColor());
        click(R.id.tools_save);
        Cursor c = row(id);
        // The saved row keeps the size as 40, the style in fonttype and the colour as an int.
        assertEquals(40, c.getInt(c.getColumnIndex("font")));
        assertEquals(Typeface.BOLD, c.getInt(c.getColumnIndex("fonttype")));
        assertEquals(Color.BLUE, c.getInt(c.getColumnIndex("color")));
    }

    @Test
    public void backgroundDialogPreviewsKeepsOnOkAndRestoresOnCancel() {
        long id = Notes.text("bg", "t", 1);
        open(intent(Intent.ACTION_EDIT, id));
        menu(1);
        chooseBackground(4, true);
        menu(1);
        // Index 6 is previewed but cancelled, so the page must go back to the background chosen
        // before, bj4.
        chooseBackground(6, false);
        assertEquals(R.drawable.bj4, pageBackground());
        click(R.id.tools_save);
        // Only the kept choice, 4, is stored.
        assertEquals(4, row(id).getInt(row(id).getColumnIndex("background")));
        assertEquals(R.drawable.bj4, pageBackground());
    }

    @Test
    public void smileyPickerInsertsTheSmileyWithItsIcon() {
        long id = Notes.text("hi", "t", 1);
        open(intent(Intent.ACTION_EDIT, id));
        RichEditor editor = editor();
        editor.setSelection(2);
        menu(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the cursor after "hi", item 0 is expected to insert ":-)" followed by a space,
        // shown as one ImageSpan.
        shadowOf(dialog).clickOnItem(0);
        editor.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
        assertEquals("hi:-) ", editor.getText().toString());
        assertEquals(1, ((Spanned) editor.getText()).getSpans(0, 6, ImageSpan.class).length);
    }

    @Test
    public void toolBarShowsOnlyWhileAPaintNoteIsEdited() {
        open(intent(Intent.ACTION_EDIT, Notes.text("x", "t", 1)));
        assertFalse(shown(R.id.pop_tool_container));
        fromGrid(R.id.addPaint);
        assertTrue(shown(R.id.pop_tool_container));
        RoboMenu menu = new RoboMenu(mPage);
        // While a paint note is edited the page offers no option menu.
        assertFalse(mPage.onPrepareOptionsMenu(menu));
    }

    @Test
    public void penDrawsAndEraseRemoves() {
        fromGrid(R.id.addPaint);
        View editor = editor();
        // A horizontal stroke at y 100 is crossed by a vertical erase at x 150, and a second pen
        // stroke is drawn at y 200.
        Notes.stroke(editor, 20, 100, 300, 100);
        click(R.id.popup_tools_erase);
        Notes.stroke(editor, 150, 50, 150, 150);
        click(R.id.popup_tools_pen);
        Notes.stroke(editor, 20, 200, 300, 200);
        Bitmap drawing = savedDrawing();
        assertTrue(Notes.inked(drawing, 60, 100));
        // Where the erase crossed the first stroke, at (150, 100), the pixel must be fully
        // transparent, while (60, 100) keeps its ink.
        assertFalse(Color.alpha(drawing.getPixel(150, 100)) > 0);
        assertTrue(Notes.inked(drawing, 150, 200));
    }

    @Test
    public void insertTextPlacesTextAndEmptyTextAddsNothing() {
        fromGrid(R.id.addPaint);
        click(R.id.popup_tools_text);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing OK on the empty text dialog adds nothing, so undo stays disabled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertFalse(view(R.id.popup_tools_undo).isEnabled());
        click(R.id.popup_tools_text);
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Hello");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(view(R.id.popup_tools_undo).isEnabled());
    }

    @Test
    public void undoAndRedoFollowTheStrokes() {
        fromGrid(R.id.addPaint);
        assertFalse(view(R.id.popup_tools_undo).isEnabled());
        Notes.stroke(editor(), 20, 100, 300, 100);
        Host.settle();
        assertTrue(view(R.id.popup_tools_undo).isEnabled());
        assertFalse(view(R.id.popup_tools_redo).isEnabled());
        // Undoing the only stroke enables redo and leaves nothing more to undo; redoing puts the
        // stroke back, so it is saved.
        click(R.id.popup_tools_undo);
        assertTrue(view(R.id.popup_tools_redo).isEnabled());
        assertFalse(view(R.id.popup_tools_undo).isEnabled());
        click(R.id.popup_tools_redo);
        assertTrue(Notes.inked(savedDrawing(), 150, 100));
    }

    @Test
    public void penDialogSetsTheNextStrokesWidthAndColour() {
        fromGrid(R.id.addPaint);
        click(R.id.popup_tools_penset);
        PenSetDialog dialog = (PenSetDialog) ShadowDialog.getLatestDialog();
        // Width row 5 is expected to give a pen of 20 and colour row 3 blue.
        pick(dialog, R.id.listview_pen_width, 5);
        pick(dialog, R.id.listview_pen_color, 3);
        RichpadPaintEditor editor = editor();
        assertEquals(20, editor.getPenSize());
        Notes.stroke(editor, 20, 100, 300, 100);
        // The stroke drawn after the choice must record that width and colour in the editor's base
        // info.
        RichpadBaseInfo info = editor.getBaseInfo();
        assertEquals(20, info.mPenWidth);
        assertEquals(Color.BLUE, info.mPenColor);
        Bitmap drawing = savedDrawing();
        // The alpha is forced to full so edge blending doesn't matter; with a width of 20 the
        // stroke covers 10 pixels each side of y 100, so y 108 is still blue.
        assertEquals(Color.BLUE, drawing.getPixel(150, 100) | 0xFF000000);
        assertEquals(Color.BLUE, drawing.getPixel(150, 108) | 0xFF000000);
    }

    @Test
    public void fontDialogSetsThePaintTextFont() {
        fromGrid(R.id.addPaint);
        click(R.id.popup_tools_fontset);
        FontSetDialog dialog = (FontSetDialog) ShadowDialog.getLatestDialog();
        // In the paint font dialog size row 0 gives 16 and colour row 2 gives 0xFF008000.
        pick(dialog, R.id.listview_size, 0);
        pick(dialog, R.id.listview_color, 2);
        RichpadPaintEditor editor = editor();
        assertEquals(16, editor.getTextSize());
        assertEquals(0xFF008000, editor.getTextColor());
        // The row pressed counts, wherever the finger is lifted.
        slide(dialog, R.id.listview_size, 1, 0);
        assertEquals(20, editor.getTextSize());
    }

    @Test
    public void dialogButtonsSendTheirMessageEveryTimeAndNeedNoListener() {
        open(intent(Intent.ACTION_EDIT, Notes.text("x", "t", 1)));
        // An array so the anonymous handler can add to a value the test reads afterwards.
        final int[] sent = new int[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                sent[0] += msg.what;
            }
        };
        RichDialog dialog = new RichDialog(mPage);
        // The button is given a Message and no listener; each press must deliver what 1 again, so
        // two shows and two presses add up to 2.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", handler.obtainMessage(1));
        for (int i = 0; i < 2; i++) {
            dialog.show();
            button(dialog, R.id.rich_dialog_button1);
        }
        assertEquals(2, sent[0]);
        BgSelectionDialog backgrounds = new BgSelectionDialog(mPage);
        // Both buttons of the background dialog, and a cancel, must work without any listener set,
        // ending with the dialog hidden.
        for (int id : new int[] { R.id.rich_dialog_button1, R.id.rich_dialog_button2 }) {
            backgrounds.show();
            button(backgrounds, id);
        }
        backgrounds.show();
        backgrounds.cancel();
        Host.settle();
        assertFalse(backgrounds.isShowing());
    }

    @Test
    public void symbolFromThePickerIsPlaced() {
        fromGrid(R.id.addPaint);
        click(R.id.popup_tools_symbol);
        // The symbol button starts InsertIcons for a result; that activity is built from the same
        // intent and its result passed back to the page.
        Intent sent = shadowOf(mPage).getNextStartedActivityForResult().intent;
        InsertIcons icons = Robolectric.buildActivity(InsertIcons.class, sent).setup().get();
        GridView grid = icons.findViewById(R.id.idIcons);
        // Choosing grid item 3 must finish the picker with RESULT_OK and place a symbol, which
        // enables undo.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        shadowOf(mPage).receiveResult(sent, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(icons).getResultCode());
        assertTrue(view(R.id.popup_tools_undo).isEnabled());
    }

    @Test
    public void zoomBarScalesFromTheFittedScaleToFourTimes() {
        fromGrid(R.id.addPaint);
        RichpadPaintEditor editor = editor();
        // The scale the editor starts at, fitting the whole drawing, is the bar's low end; its top
        // end is four times that.
        float fit = editor.getScale();
        click(R.id.popup_tools_zoom);
        // After the zoom button the editor's action reads 1.
        assertEquals(1, editor.getAction());
        SeekBar bar = (SeekBar) view(R.id.btn_zoom_bar);
        assertTrue(shown(R.id.btn_zoom_bar));
        bar.setProgress(bar.getMax());
        assertEquals(4 * fit, editor.getScale(), 0.001);
        bar.setProgress(0);
        assertEquals(fit, editor.getScale(), 0.001);
        bar.setProgress(bar.getMax());
        // Switching to the pen hides the bar while the drawing is still at four times.
        click(R.id.popup_tools_pen);
        assertFalse(shown(R.id.btn_zoom_bar));
        // Zoom again: the whole drawing, with the bar at its start.
        click(R.id.popup_tools_zoom);
        assertEquals(0, bar.getProgress());
        assertEquals(fit, editor.getScale(), 0.001);
        bar.setProgress(bar.getMax());
        assertEquals(4 * fit, editor.getScale(), 0.001);
        bar.setProgress(0);
        assertEquals(fit, editor.getScale(), 0.001);
    }
}
