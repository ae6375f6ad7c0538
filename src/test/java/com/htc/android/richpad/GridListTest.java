/*
 * Drives the notes grid activity under Robolectric and checks its rows, menus, sent intents,
 * dialogs, results and the files it writes to external storage. Each test gets a reset host from
 * the @Before method, seeds rows through Notes, and only then builds the activity with start,
 * which also waits for the grid's background work with Host.settle. Helpers cover the recurring
 * steps: a freshly prepared options menu, a context menu built for one row, confirming the latest
 * alert dialog, and counting rows straight from the provider. Assertions read the grid's laid-out
 * child views, so every change to the rows must be followed by a settle before rows are inspected.
 */
package com.htc.android.richpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.htc.android.richpad.provider.Richpad;

import hoststubs.ShadowWallpaperManagerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Real bitmap rendering is needed here, because tests compare thumbnail pixels and decode the
 * sizes of exported PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridListTest {
    /**
     * Each start replaces this controller, so a test that starts twice works on the newest
     * activity.
     */
    private ActivityController<RichpadGridList> mController;
    private RichpadGridList mGrid;

    @Before
    public void phone() {
        // Runs before every test, so singletons, storage state and the media provider never carry
        // over between tests.
        Host.phone();
    }

    private void start(Intent intent) {
        mController = Robolectric.buildActivity(RichpadGridList.class, intent).setup();
        mGrid = mController.get();
        // Without settling, rows loaded off the main thread would not yet be children of the grid.
        Host.settle();
    }

    private GridView grid() {
        return mGrid.findViewById(R.id.idRichpadGridView);
    }

    private RichpadItemView row(int position) {
        // Reads the laid-out child view at that index, so it only reflects changes after settle
        // has run.
        return (RichpadItemView) grid().getChildAt(position);
    }

    private Menu optionsMenu() {
        // A new menu each time, so an item dropped during prepare, such as delete-all on an empty
        // list, is really absent and not left over from an earlier build.
        RoboMenu menu = new RoboMenu(mGrid);
        mGrid.onCreateOptionsMenu(menu);
        mGrid.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Long-presses a row and picks an entry of the context menu the grid builds for it. */
    private boolean contextItem(int position, int itemId) {
        GridView grid = grid();
        // AbsListView records context-menu info for that child here; createContextMenu then passes
        // it to the built menu, so the selected item knows which note it targets without any
        // popup.
        grid.showContextMenuForChild(grid.getChildAt(position));
        ContextMenuBuilder menu = new ContextMenuBuilder(mGrid);
        grid.createContextMenu(menu);
        MenuItem item = menu.findItem(itemId);
        // False when the activity added no such item for this row, which lets a test assert that
        // an entry is absent, as with set wallpaper on a text note.
        return item != null && mGrid.onContextItemSelected(item);
    }

    private void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Acts on the most recent dialog only, so it must be called right after the action that
        // opened it; settle then lets the confirmed work finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    private int count() {
        // Queries the provider directly instead of the grid, so it shows what was actually stored
        // or deleted.
        Cursor c = Host.context().getContentResolver().query(Richpad.Notes.CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static File richpadFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Richpad/" + name);
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void listsTextPaintAndReminderRows() {
        // The drawing is modified at 1000 and the text at 2000; with the default modified DESC
        // order the text is row 0 and the drawing row 1.
        long paint = Notes.paint("drawing", 1000);
        Notes.text("  hello :-)  ", "greeting", 2000);
        ContentValues v = new ContentValues();
        // rmdstatus 1 on the drawing is what the test expects to make its alarm icon visible,
        // while the text row's icon stays invisible.
        v.put("rmdstatus", 1);
        v.put("color", 0xFFFF0000);
        Host.context().getContentResolver().update(
                ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, paint), v, null, null);
        start(Host.launcher());

        assertEquals(2, grid().getChildCount());
        RichpadItemView text = row(0);
        // The stored text has blanks around it; the row shows it trimmed to 9 characters, and
        // exactly one ImageSpan must lie within them.
        assertEquals("hello :-)", text.mNoteView.getText().toString());
        assertEquals(1, ((Spanned) text.mNoteView.getText()).getSpans(0, 9, ImageSpan.class).length);
        assertEquals(0xFF000000, text.mNoteView.getCurrentTextColor());
        assertEquals(View.INVISIBLE, text.mAlarmView.getVisibility());

        RichpadItemView drawing = row(1);
        assertEquals(View.VISIBLE, drawing.mHdrView.getVisibility());
        assertEquals(View.VISIBLE, drawing.mAlarmView.getVisibility());
        Bitmap shown = ((BitmapDrawable) drawing.mHdrView.getDrawable()).getBitmap();
        Cursor c = Host.context().getContentResolver().query(
                ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, paint), null, null, null, null);
        c.moveToFirst();
        // The shown thumbnail must match, pixel for pixel, the bitmap Utils.cursor2Bmp builds from
        // the same stored row.
        assertTrue(shown.sameAs(Utils.cursor2Bmp(c)));
        c.close();
        assertEquals(View.GONE, mGrid.findViewById(R.id.idEmpty).getVisibility());
    }

    @Test
    public void addButtonsAndMenuAskForNewTextAndPaintNotes() {
        start(Host.launcher());
        // Each way pairs an add button or an options-menu id with the extra it must send: 1 for
        // text and 4 for paint, the same values Notes stores in the type column.
        Object[][] ways = {
            { mGrid.findViewById(R.id.addText), 1L }, { mGrid.findViewById(R.id.addPaint), 4L },
            { RichpadGridList.MENU_ITEM_INSERT_TEXT, 1L }, { RichpadGridList.MENU_ITEM_INSERT_PAINT, 4L },
        };
        for (Object[] way : ways) {
            // Views are clicked; Integer ids are looked up in a freshly prepared options menu.
            if (way[0] instanceof View) {
                ((View) way[0]).performClick();
            } else {
                mGrid.onOptionsItemSelected(optionsMenu().findItem((Integer) way[0]));
            }
            Intent sent = shadowOf(mGrid).getNextStartedActivity();
            assertEquals(Intent.ACTION_INSERT, sent.getAction());
            assertEquals(Richpad.Notes.CONTENT_URI, sent.getData());
            // way[1] is a boxed Long, so the assertion compares it with the long extra; 0 would
            // mean the extra was missing.
            assertEquals(way[1], sent.getLongExtra("richpad_hdr_extra", 0));
        }
    }

    @Test
    public void clickViewsAndContextMenuViewsOrEditsTheNote() {
        long id = Notes.text("note", "t", 1);
        start(Host.launcher());
        Uri uri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, id);
        // The row id passed here is the note's id, and the grid must answer with VIEW on
        // notes/<id>.
        grid().performItemClick(row(0), 0, id);
        Intent sent = shadowOf(mGrid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(uri, sent.getData());
        // The context menu's view and edit entries must send the same note URI as a click.
        assertTrue(contextItem(0, RichpadGridList.MENU_ITEM_VIEW));
        assertEquals(Intent.ACTION_VIEW, shadowOf(mGrid).getNextStartedActivity().getAction());
        assertTrue(contextItem(0, RichpadGridList.MENU_ITEM_EDIT));
        sent = shadowOf(mGrid).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, sent.getAction());
        assertEquals(uri, sent.getData());
    }

    @Test
    public void deletesOneNoteThenAllAfterConfirming() {
        // Modified 1, 2 and 3 put the rows in the order c, b, a, so deleting row 1 removes b.
        Notes.text("a", "a", 1);
        Notes.text("b", "b", 2);
        Notes.text("c", "c", 3);
        start(Host.launcher());
        contextItem(1, RichpadGridList.MENU_ITEM_DELETE);
        confirm();
        assertEquals(2, count());
        assertEquals(2, grid().getChildCount());
        assertEquals("c", row(0).mNoteView.getText().toString());
        assertEquals("a", row(1).mNoteView.getText().toString());

        // After delete-all the list is empty: the empty view shows, and the menu drops both
        // delete-all and multi-select.
        mGrid.onOptionsItemSelected(optionsMenu().findItem(RichpadGridList.MENU_ITEM_DELALL));
        confirm();
        assertEquals(0, count());
        assertEquals(0, grid().getChildCount());
        assertEquals(View.VISIBLE, mGrid.findViewById(R.id.idEmpty).getVisibility());
        Menu menu = optionsMenu();
        assertNull(menu.findItem(RichpadGridList.MENU_ITEM_DELALL));
        assertNull(menu.findItem(RichpadGridList.MENU_ITEM_MULTISELECT));
    }

    @Test
    public void multiSelectChecksSelectsAllDeletesAndLeaves() {
        Notes.text("a", "a", 1);
        Notes.text("b", "b", 2);
        Notes.text("c", "c", 3);
        start(Host.launcher());
        View bar = mGrid.findViewById(R.id.multi_select_bar);
        Button all = mGrid.findViewById(R.id.multi_select_all);
        View delete = mGrid.findViewById(R.id.multi_select_delete);
        // The selection bar stays hidden until multi-select is chosen from the menu.
        assertEquals(View.GONE, bar.getVisibility());

        mGrid.onOptionsItemSelected(optionsMenu().findItem(RichpadGridList.MENU_ITEM_MULTISELECT));
        Host.settle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, row(0).mCheckBox.getVisibility());
        // Delete is disabled while no box is checked.
        assertFalse(delete.isEnabled());
        // Select-all toggles: the first click relabels the button to unselect-all, and the second
        // clears the boxes and restores the label.
        all.performClick();
        Host.settle();
        assertEquals(mGrid.getString(R.string.menu_unselect_all), all.getText().toString());
        all.performClick();
        Host.settle();
        assertFalse(row(0).mCheckBox.isChecked());
        assertEquals(mGrid.getString(R.string.menu_select_all), all.getText().toString());

        // Rows 0 and 2 are c and a, so after the confirmed delete only b remains, and the bar
        // closes.
        row(0).mCheckBox.performClick();
        row(2).mCheckBox.performClick();
        assertTrue(delete.isEnabled());
        delete.performClick();
        confirm();
        assertEquals(1, count());
        assertEquals("b", row(0).mNoteView.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());

        // Multi-select is left two ways, by the cancel button and by back; back only leaves the
        // mode and does not finish the activity.
        mGrid.onOptionsItemSelected(optionsMenu().findItem(RichpadGridList.MENU_ITEM_MULTISELECT));
        mGrid.findViewById(R.id.multi_select_cancel).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        mGrid.onOptionsItemSelected(optionsMenu().findItem(RichpadGridList.MENU_ITEM_MULTISELECT));
        mGrid.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(mGrid.isFinishing());
    }

    @Test
    public void sharesTextAndPaintNotes() throws Exception {
        // The text note is newer (modified 2), so it is row 0 and the drawing row 1.
        long id = Notes.paint("p", 1);
        Notes.text("share me", "t", 2);
        start(Host.launcher());
        contextItem(0, RichpadGridList.MENU_ITEM_SHARE);
        // The started intent wraps the actual send intent in its EXTRA_INTENT.
        Intent send = shadowOf(mGrid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("share me", send.getStringExtra(Intent.EXTRA_TEXT));

        contextItem(1, RichpadGridList.MENU_ITEM_SHARE);
        send = shadowOf(mGrid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // A shared drawing goes out as a media-store URI whose _data column points to rp_<id>.png
        // in the Richpad folder, and that file must decode.
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Cursor c = mGrid.getContentResolver().query(image, new String[] { "_data" }, null, null, null);
        assertTrue(c.moveToFirst());
        File file = richpadFile("rp_" + id + ".png");
        assertEquals(file.getPath(), c.getString(0));
        c.close();
        assertNotNull(decode(file));

        // With the card removed, sharing a drawing shows the insert-card toast instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        contextItem(1, RichpadGridList.MENU_ITEM_SHARE);
        assertEquals(mGrid.getString(R.string.insert_sdcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportsTextAndPaintNotesToTheCard() throws Exception {
        long paint = Notes.paint("p", 1);
        long text = Notes.text("export me", "t", 2);
        start(Host.launcher());
        contextItem(0, RichpadGridList.MENU_ITEM_EXPORT);
        // A text note exports to rp_<id>_e.txt holding the raw text; the toast is the success
        // message followed by the path.
        File txt = richpadFile("rp_" + text + "_e.txt");
        assertEquals(mGrid.getString(R.string.export_success) + txt.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals("export me", new String(java.nio.file.Files.readAllBytes(txt.toPath())));

        contextItem(1, RichpadGridList.MENU_ITEM_EXPORT);
        File png = richpadFile("rp_" + paint + "_e.png");
        Bitmap exported = decode(png);
        // A drawing made on the default 320 by 480 board exports 320 wide.
        assertEquals(320, exported.getWidth());
        // The export is also registered with the media store: exactly one row has that path.
        Cursor c = mGrid.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[] { png.getPath() }, null);
        assertEquals(1, c.getCount());
        c.close();

        // A drawing made on a landscape screen: the background is scaled up and cropped from its centre.
        long wide = Notes.paint("wide", 3, 200, 800, 400);
        // Starts again so the new drawing is listed; modified 3 is newest, so it is row 0, and its
        // export must match the 800 by 400 board.
        start(Host.launcher());
        contextItem(0, RichpadGridList.MENU_ITEM_EXPORT);
        exported = decode(richpadFile("rp_" + wide + "_e.png"));
        assertEquals(800, exported.getWidth());
        assertEquals(400, exported.getHeight());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        contextItem(0, RichpadGridList.MENU_ITEM_EXPORT);
        assertEquals(mGrid.getString(R.string.insert_sdcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setsAPaintNoteAsTheWallpaper() {
        long paint = Notes.paint("p", 1);
        Notes.text("text", "t", 2);
        start(Host.launcher());
        // Row 0 is the text note, which gets no set-wallpaper entry, so contextItem returns false;
        // row 1 is the drawing.
        assertFalse(contextItem(0, RichpadGridList.MENU_ITEM_SETWP));
        assertTrue(contextItem(1, RichpadGridList.MENU_ITEM_SETWP));
        assertEquals(mGrid.getString(R.string.setwall_success), ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = ShadowWallpaperManagerStub.sWallpaper;
        // The bitmap handed to the wallpaper manager is read back from the field where the host
        // records it, and a rp_<id>_w.png copy must remain on the card.
        assertEquals(640, wallpaper.getWidth());
        assertTrue(richpadFile("rp_" + paint + "_w.png").exists());
        // A direct call to setWallpaperWithHint with this value must end in the failure toast.
        Utils.setWallpaperWithHint(mGrid, 12345);
        assertEquals(mGrid.getString(R.string.setwall_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickAndGetContentReturnTheClickedNote() {
        long id = Notes.text("pick", "t", 1);
        // Both actions behave alike: a click returns RESULT_OK with the note's URI and finishes
        // the activity.
        for (String action : new String[] { Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT }) {
            start(new Intent(action, Richpad.Notes.CONTENT_URI));
            grid().performItemClick(row(0), 0, id);
            assertEquals(Activity.RESULT_OK, shadowOf(mGrid).getResultCode());
            assertEquals(ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, id),
                    shadowOf(mGrid).getResultIntent().getData());
            assertTrue(mGrid.isFinishing());
        }
    }

    @Test
    public void shortcutModeReturnsTheShortcutOrCancels() {
        long id = Notes.text("short", "My note", 1);
        // In shortcut mode the result carries the note's title as the shortcut name and a VIEW
        // intent to open it.
        start(new Intent(Intent.ACTION_CREATE_SHORTCUT));
        grid().performItemClick(row(0), 0, id);
        Intent result = shadowOf(mGrid).getResultIntent();
        assertEquals("My note", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(mGrid.getString(R.string.shortcut_success), ShadowToast.getTextOfLatestToast());

        start(new Intent(Intent.ACTION_CREATE_SHORTCUT));
        ((AdapterView.OnItemClickListener) mGrid).onItemClick(grid(), row(0), 0, id + 100);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mGrid).getResultCode());
        assertEquals(mGrid.getString(R.string.shortcut_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotationResizesTheRows() {
        Notes.text("r", "t", 1);
        start(Host.launcher());
        int portrait = row(0).getLayoutParams().height;
        // Swaps width and height in the live display metrics to imitate landscape before reporting
        // the configuration change; rows must get shorter and the text line count must become 2.
        android.util.DisplayMetrics dm = mGrid.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        dm.widthPixels = dm.heightPixels;
        dm.heightPixels = w;
        mGrid.onConfigurationChanged(new Configuration(mGrid.getResources().getConfiguration()));
        assertTrue(row(0).getLayoutParams().height < portrait);
        assertEquals(2, RichpadItemView.sTextLine);
    }
}
