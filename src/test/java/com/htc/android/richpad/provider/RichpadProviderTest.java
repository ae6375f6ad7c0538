/*
 * Runs the notes content provider through the app's ContentResolver and checks its order, the
 * times it fills in, its MIME types, deletes, updates, change notifications and alarm cancelling.
 * The helper note inserts a row and returns its item URI. The helper notes reads every matching
 * note text back in the provider's default order as one space-separated string, so each test
 * compares a whole table as a short string.
 */
package com.htc.android.richpad.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.htc.android.richpad.Host;
import com.htc.android.richpad.ReminderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichpadProviderTest {
    private final ContentResolver mResolver = Host.context().getContentResolver();

    private Uri note(String text, long modified) {
        ContentValues v = new ContentValues();
        v.put("note", text);
        // Every row gets type 1; only the text and the modified time differ between inserts.
        v.put("type", 1);
        v.put("modified", modified);
        return mResolver.insert(Richpad.Notes.CONTENT_URI, v);
    }

    private String notes(String where) {
        // The sort order is null, so the provider's default order decides the result; the where is
        // passed without arguments.
        Cursor c = mResolver.query(Richpad.Notes.CONTENT_URI, new String[] { "note" }, where, null, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(c.getString(0)).append(' ');
        }
        c.close();
        // trim drops the last separator, so an empty table gives an empty string.
        return sb.toString().trim();
    }

    @Test
    public void queriesNewestModifiedFirstAndFillsTimes() {
        note("old", 1000);
        Uri mid = note("mid", 2000);
        note("new", 3000);
        // Rows inserted with modified 1000, 2000 and 3000 come back newest first.
        assertEquals("new mid old", notes(null));
        Cursor c = mResolver.query(mid, new String[] { "note", "created" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("mid", c.getString(0));
        // The insert never put a created value, so a positive value shows that the provider fills
        // it in.
        assertTrue(c.getLong(1) > 0);
        c.close();
        // An item URI and the directory URI give different MIME types.
        assertEquals(Richpad.Notes.CONTENT_ITEM_TYPE, mResolver.getType(mid));
        assertEquals(Richpad.Notes.CONTENT_TYPE, mResolver.getType(Richpad.Notes.CONTENT_URI));
    }

    @Test
    public void deletesOneItemWithItsWhereAndTheDirectoryByWhere() {
        Uri a = note("a", 1);
        Uri b = note("b", 2);
        note("c", 3);
        // The item's id and the caller's where both hold.
        assertEquals(0, mResolver.delete(a, "note=?", new String[] { "b" }));
        // With the same item and a where that matches it, one row is deleted.
        assertEquals(1, mResolver.delete(a, "note=?", new String[] { "a" }));
        // The directory URI applies its where as given, and the quoted id still matches b's row.
        assertEquals(1, mResolver.delete(Richpad.Notes.CONTENT_URI,
                "_id in('" + ContentUris.parseId(b) + "')", null));
        assertEquals("c", notes(null));
        // A null where on the directory deletes everything that is left, here only c.
        assertEquals(1, mResolver.delete(Richpad.Notes.CONTENT_URI, null, null));
        assertEquals("", notes(null));
    }

    @Test
    public void updatesOnlyTheItemAndNotifiesObservers() {
        Uri a = note("a", 1);
        note("b", 2);
        // A one-slot array lets the anonymous observer change a count that the test reads later.
        final int[] changes = { 0 };
        // Descendants are included, so a change to the item URI reaches an observer registered on
        // the directory.
        mResolver.registerContentObserver(Richpad.Notes.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        ContentValues v = new ContentValues();
        v.put("note", "A");
        assertEquals(1, mResolver.update(a, v, null, null));
        Host.settle();
        // A had modified 1 and b had 2. The result "b A" shows that the update changed only the
        // text and left A behind b in the order.
        assertEquals("b A", notes(null));
        assertTrue(changes[0] > 0);
    }

    @Test
    public void deleteCancelsTheNoteAlarm() {
        Uri a = note("a", 1);
        long id = ContentUris.parseId(a);
        // Sets a reminder one minute ahead for the note's id, which schedules an alarm.
        ReminderManager.turnonReminder(Host.context(), id, System.currentTimeMillis() + 60000);
        AlarmManager am = (AlarmManager) Host.context().getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        mResolver.delete(Richpad.Notes.CONTENT_URI, null, null);
        // Deleting the note through the directory URI leaves no alarm scheduled.
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }
}
