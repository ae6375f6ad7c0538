/*
 * Base for the note page tests. Each test resets the host, then opens RichpadActivity in one of
 * two ways: from an explicit intent on a stored note, or the way a user does, by pressing an add
 * button on a freshly built grid and starting the intent that grid sent. mPage holds the page
 * opened last, and every view helper reads from it, so open or fromGrid must come first. Clicks
 * settle afterwards, and row reads a note back from the provider to check what the page saved.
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
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.htc.android.richpad.edittext.RichEditor;
import com.htc.android.richpad.provider.Richpad;
import com.huawei.totem.paintlib.PaintUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The note page as its user reaches it, for the page and tools tests. */
public abstract class PageCase {
    RichpadActivity mPage;

    @Before
    public void phone() {
        Host.phone();
    }

    /** The page as the grid starts it: from the intent it sends. */
    RichpadActivity open(Intent intent) {
        mPage = Robolectric.buildActivity(RichpadActivity.class, intent).setup().get();
        Host.settle();
        return mPage;
    }

    RichpadActivity fromGrid(int addButton) {
        // A real grid is built so that the add button's own intent, with its type extra, is what
        // reaches the page.
        RichpadGridList grid = Robolectric.buildActivity(RichpadGridList.class, Host.launcher()).setup().get();
        grid.findViewById(addButton).performClick();
        return open(shadowOf(grid).getNextStartedActivity());
    }

    static Intent intent(String action, long id) {
        return new Intent(action, ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, id));
    }

    View view(int id) {
        return mPage.findViewById(id);
    }

    <T extends View> T editor() {
        // The caller picks T; a mismatched type fails with ClassCastException where the result is
        // used.
        return mPage.findViewById(R.id.richpad_edit);
    }

    void click(int id) {
        view(id).performClick();
        Host.settle();
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    static Cursor row(long id) {
        Cursor c = Host.context().getContentResolver().query(
                ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, id), null, null, null, null);
        // Returns null when no row has that id, such as after a delete; otherwise the cursor is
        // positioned on the row and the caller closes it.
        return c.moveToFirst() ? c : null;
    }
}
