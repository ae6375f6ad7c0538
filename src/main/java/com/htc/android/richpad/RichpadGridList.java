/*
 * Shows notes from a content provider as a grid, where image notes display thumbnail bitmaps
 * loaded in the background and other notes show their text with smiley spans. A query started in
 * onResume delivers its cursor through an AsyncQueryHandler to the nested cursor adapter, which
 * binds each cell. For an image note missing from the bitmap cache, the adapter tags the cell with
 * an HdrInfo and submits an HdrFetcher to a shared pool of three threads; results reach the UI
 * through a Handler that checks the tag still names the same note. Flinging shuts the pool down, a
 * later idle or touch scroll resubmits every waiting cell, and onStop cancels the query, stops the
 * pool, empties the cache and releases the cursor. Menus, dialogs and a multi-select mode that
 * collects checked note ids drive viewing, editing and deleting, and shortcut or pick launches
 * return a result on tap instead of opening the note.
 */
package com.htc.android.richpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.android.richpad.edittext.SmileyParser;
import com.htc.android.richpad.provider.Richpad;
import com.kuguo.ad.KuguoAdsManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements OnItemClickListener itself so grid taps arrive in onItemClick; onCreate also
 * registers the activity as the grid's context-menu creator.
 */
public class RichpadGridList extends Activity 
implements AdapterView.OnItemClickListener {
    
    private static final boolean DEBUG         = false;
    private static final boolean DBGHDR        = false;
    private static final String  TAG           = "RichpadGridList";
    
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog; each dialog is created
     * once per id and then reused on later shows.
     */
    public static final int DLG_ID_DEL                = 1000;
    public static final int DLG_ID_DELALL             = 1001;
    public static final int DLG_ID_DELALL_MULTISELECT = 1002;
    
    /**
     * Item ids for the context menu (1 to 6) and the options menu (11 to 14);
     * onContextItemSelected and onOptionsItemSelected switch on them.
     */
    public static final int MENU_ITEM_DELETE       = 1;
    public static final int MENU_ITEM_VIEW         = 2;
    public static final int MENU_ITEM_EDIT         = 3;
    public static final int MENU_ITEM_SHARE        = 4;
    public static final int MENU_ITEM_SETWP        = 5;
    public static final int MENU_ITEM_EXPORT       = 6;
    public static final int MENU_ITEM_INSERT_TEXT  = 11;
    public static final int MENU_ITEM_INSERT_PAINT = 12;
    public static final int MENU_ITEM_DELALL       = 13;
    public static final int MENU_ITEM_MULTISELECT  = 14;
    
    private GridView             mGridView     = null;
    private TextView             mEmptyView    = null;
    private RichpadCursorAdapter mAdapter      = null;
    
    /**
     * Runs the note query off the UI thread and hands the cursor back in onQueryComplete.
     */
    private RichpadQueryHandler mQueryHandler = null;
    
    /**
     * Row id of the note picked for deletion, -1 until the first request; static, so every
     * instance of this activity shares it.
     */
    private static long sNoteIdToDelete = -1;

    /**
     * Token passed to both startQuery and cancelOperation, so a cancel affects only the note
     * query.
     */
    private static final int QUERY_TOKEN = 1;

    /**
     * Columns fetched for each note; their order must match the COLUMN_INDEX constants below,
     * which read the cursor by position.
     */
    private static final String[] PROJECTION = new String[] {
        "_id", // 0
        "title", // 1
        "note", // 2
        "type", // 3
        "color", // 4
        "background", // 5
        "rmdstatus" // 6
    };

    /** Column indexes into PROJECTION */
    private static final int COLUMN_INDEX_ID   = 0;
    private static final int COLUMN_INDEX_TITLE   = 1;
    private static final int COLUMN_INDEX_NOTE    = 2;
    private static final int COLUMN_INDEX_TYPE    = 3;
    private static final int COLUMN_INDEX_FGCOLOR = 4;
    private static final int COLUMN_INDEX_BACKGROUND = 5;
    private static final int COLUMN_INDEX_RMDSTATUS = 6;
    
    // Thread pool for header fetch tasks: limit the max threads up to 3
    private static final int HDR_FETCH_THREAD_NUM = 3;
    /**
     * Created lazily in sendFetchHdrMessage and set back to null by stopFetchersRemUpdaters; being
     * static it is shared by all instances, and each access happens inside a block synchronized on
     * the activity.
     */
    private static ExecutorService sHdrFetchThreadPool = null;

    // Tag attached to a thumbnail view that is waiting for its bitmap
    static final class HdrInfo {
        /**
         * Note id whose thumbnail the tagged view should show; an id of 0 makes
         * sendFetchHdrMessage and updateHdrView ignore the view.
         */
        public  long mId     = 0;
        
        // Note: these 2 fields is just for debugging
        public  long mInfoId = 0;
        /**
         * Counter handing out infoIds 1, 2, 3 and so on in constructor order.
         */
        public static long sNextInfoId = 1;

        public HdrInfo (long id) { 
            mId     = id;
            mInfoId = sNextInfoId++;
        }
    }
    
    /**
     * Launch modes chosen in onCreate from the intent action; onItemClick acts on MODE_SHORTCUT,
     * while pick requests are told apart there by the action itself.
     */
    protected final static int MODE_NORMAL   = 0;
    protected final static int MODE_SHORTCUT = 1;
    protected final static int MODE_PICK     = 2;
    
    protected int mMode = MODE_NORMAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        KuguoAdsManager.getInstance().receivePushMessage(this,true);
        
        setContentView(R.layout.richpad_gridview);
        
        mGridView  = (GridView)findViewById(R.id.idRichpadGridView);
        mEmptyView = (TextView)findViewById(R.id.idEmpty);
        // Hidden until a query completes; onQueryComplete attaches it as the grid's empty view, so
        // the empty text cannot show before the first result.
        mEmptyView. setVisibility(View.GONE);

        ImageView imgView = (ImageView)findViewById(R.id.addPaint); 
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both add buttons open the insert screen for the listed URI; the extra 4 here
                // equals the type value that bindView shows as a thumbnail image, and the text
                // button below passes 1 instead.
                Intent intent = new Intent(Intent.ACTION_INSERT, getIntent().getData());
                intent.putExtra("richpad_hdr_extra", 4L);
                startActivity(intent);
            }
        });

        imgView = (ImageView)findViewById(R.id.addText); 
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_INSERT, getIntent().getData());
                intent.putExtra("richpad_hdr_extra", 1L);
                startActivity(intent);
            }
        });
        
        // Get the intent which created RichpadGridList 
        Intent intent = getIntent();
        
        // If we don't get any data in the intent.
        if (intent.getData() == null) {
            // Without data the grid falls back to the notes directory URI; every later query,
            // insert, view and delete builds on getIntent().getData(), so this has to happen
            // before any of them.
            intent.setData(Richpad.Notes.CONTENT_URI);
        }
        
        // To see if we are created with the shortcut mode
        mMode         = RichpadGridList.MODE_NORMAL;
        // Only ACTION_CREATE_SHORTCUT and ACTION_PICK change the mode; any other action, or none
        // at all, stays MODE_NORMAL.
        String action = intent.getAction();      
        if (null != action) {
            if (action.equals(Intent.ACTION_CREATE_SHORTCUT)) {
                mMode = RichpadGridList.MODE_SHORTCUT;
            } else if (Intent.ACTION_PICK.equals(action)) {
                mMode = RichpadGridList.MODE_PICK;
            }
        }
        
        mGridView.setOnCreateContextMenuListener(this);
        mGridView.setOnItemClickListener(this);
        
        // The adapter starts without a cursor, which arrives from the query started in onResume;
        // it also receives scroll state changes, which decide when thumbnails are fetched.
        mAdapter = new RichpadCursorAdapter(this, null);
        mQueryHandler = new RichpadQueryHandler(getContentResolver());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(mAdapter);
        
        ensureRichpadDir();
        
        RichpadItemView.sLp = null;
        // Has to run after mAdapter exists, because setMultiSelectMode calls notifyDataSetChanged
        // on it; it also hides the multi-select bar and attaches its button listeners.
        setMultiSelectMode(false);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "onConfigurationChanged");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Passes the new display metrics to RichpadItemView, then invalidateViews forces every
        // visible cell to be redrawn.
        RichpadItemView.checkConfigChanged(dm);
        mGridView.invalidateViews();
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        if (null != mAdapter) {
            // Bitmaps are dropped on each resume, so every image note's thumbnail is loaded again
            // once the new cursor is bound.
            mAdapter.clearHdrCache();
        }
        
        // Resets the scroll state so bindView does not treat the list as flinging and fetches
        // thumbnails straight away.
        mAdapter.mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        
        startQuery();
    }

    @Override
    protected void onStart() {
        // Sets the page and title images each time the activity becomes visible; onStop clears
        // them again with unbindContentBackground.
        setContentBackground();
        
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // Stop order: drop any pending query so its result cannot bind a cursor after stop, shut
        // the fetch pool and drop queued UI updates, then empty the cache and release the cursor,
        // which changeCursor closes.
        mQueryHandler.cancelOperation(QUERY_TOKEN);
        
        mAdapter.stopFetchersRemUpdaters();
        
        mAdapter.clearHdrCache();
        mAdapter.changeCursor(null);
        
        // Detaching the empty view keeps the empty text hidden while there is no cursor;
        // onQueryComplete attaches it again.
        mGridView.setEmptyView(null);
        Utils.unbindViewDrawable(mGridView);
        mEmptyView.setVisibility(View.GONE);

        unbindContentBackground();
        
        // Multi-select does not survive a stop, and leaving it also empties the checked set.
        if (mIsMultiSelect) {
            setMultiSelectMode(false);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While multi-select is on, the menu key is swallowed, back only leaves multi-select, and
        // home or end-call leave it but still reach the default key handling.
        if (mIsMultiSelect) {
            if (KeyEvent.KEYCODE_MENU == keyCode) {
                return true;
            } else if (KeyEvent.KEYCODE_BACK == keyCode) {
                setMultiSelectMode(false);
                return true;
            } else if (KeyEvent.KEYCODE_HOME == keyCode
                    || KeyEvent.KEYCODE_ENDCALL == keyCode) {
                setMultiSelectMode(false);
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    private void setContentBackground() {
        ImageView backImage = (ImageView) findViewById(R.id.page_content);
        View     titleArea  = findViewById(R.id.page_title);
        
        backImage.setImageResource(R.drawable.bj0);
        titleArea.setBackgroundResource(R.drawable.title0_bg);
    }
    
    private void unbindContentBackground() {
        ImageView backImage = (ImageView) findViewById(R.id.page_content);
        View     titleArea  = findViewById(R.id.page_title);
        
        backImage.setImageDrawable(null);
        titleArea.setBackgroundDrawable(null);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // Call super first
        super.onCreateOptionsMenu(menu);

        // Add note
        menu.add(Menu.NONE, MENU_ITEM_INSERT_TEXT, 0, R.string.menu_add_text).setIcon(
            R.drawable.menu_add_text);

        // Add Paint
        menu.add(Menu.NONE, MENU_ITEM_INSERT_PAINT, 0, R.string.menu_add_paint).setIcon(
            R.drawable.menu_add_paint);

        // Add the alternative tasks
        Intent intent = new Intent(null, getIntent().getData());
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // Adds entries for other activities that declare CATEGORY_ALTERNATIVE for this data URI,
        // placed in group Menu.CATEGORY_ALTERNATIVE so onPrepareOptionsMenu can hide them when the
        // grid is empty.
        menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0, new ComponentName(this, RichpadGridList.class), null, intent, 0, null);
        
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        
        // Call super first
        super.onPrepareOptionsMenu(menu);
        
        // Add Delete All
        boolean haveItems = mGridView.getAdapter().getCount() > 0;
        // onPrepareOptionsMenu runs every time the menu opens. Delete all and multi-select are added
        // only if missing, and removed when the list is empty; the alternative actions are hidden then.
        menu.setGroupVisible(Menu.CATEGORY_ALTERNATIVE, haveItems);
        if (haveItems) {
            if (null == menu.findItem(MENU_ITEM_DELALL)) {
                menu.add(Menu.NONE, MENU_ITEM_DELALL, 0, R.string.menu_deleteall).setIcon(R.drawable.menu_delete_all);
            }
            if (null == menu.findItem(MENU_ITEM_MULTISELECT)) {
                menu.add(Menu.NONE, MENU_ITEM_MULTISELECT, 0, R.string.menu_melti_select).setIcon(R.drawable.menu_multiselect);
            }
        } else {
            menu.removeItem(MENU_ITEM_DELALL);
            menu.removeItem(MENU_ITEM_MULTISELECT);
        }
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean result;

        switch (item.getItemId()) {
        case MENU_ITEM_INSERT_TEXT:
            Intent intent = new Intent(Intent.ACTION_INSERT, getIntent().getData());
            intent.putExtra("richpad_hdr_extra", 1L);
            startActivity(intent);
            result = true;
            break;
        case MENU_ITEM_INSERT_PAINT:
            intent = new Intent(Intent.ACTION_INSERT, getIntent().getData());
            intent.putExtra("richpad_hdr_extra", 4L);
            startActivity(intent);
            result = true;
            break;
        case MENU_ITEM_DELALL:
            // Nothing is deleted here; the deletion happens only if the user confirms in the
            // dialog built by createDelAllDlg.
            showDialog(DLG_ID_DELALL);
            result = true;
            break;
        case MENU_ITEM_MULTISELECT:
            setMultiSelectMode(true);
            // The set is emptied after entering the mode so it starts with nothing checked.
            mCheckBoxSet.clear();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        
        AdapterView.AdapterContextMenuInfo info;
        try {
             // Grid long-presses supply AdapterContextMenuInfo; any other menu info type leaves
             // the menu empty.
             info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }
        
        // CursorAdapter returns its own cursor moved to this position, so the reads below refer to
        // the pressed note.
        Cursor cursor = (Cursor) mGridView.getAdapter().getItem(info.position);
        if (null == cursor) {
            // For some reason the requested item isn't available, do nothing
            return;
        }
        
        // Running order for the items: View, Edit, Share and Delete take orders 0 to 3, and Export
        // takes 5 when Set wallpaper is added, otherwise 4.
        int nMenuIndex = 0;
        
        // Add the header title
        menu.setHeaderTitle(cursor.getString(COLUMN_INDEX_TITLE));
        
        // Add the 0 View task
        menu.add(Menu.NONE, MENU_ITEM_VIEW, nMenuIndex++, R.string.menu_view);
        
        // Add the 1 Edit task
        menu.add(Menu.NONE, MENU_ITEM_EDIT, nMenuIndex++, R.string.menu_edit);

        // Add the 2 Share task
        menu.add(Menu.NONE, MENU_ITEM_SHARE, nMenuIndex++, R.string.menu_share);

        // Add the 3 Delete task
        menu.add(Menu.NONE, MENU_ITEM_DELETE, nMenuIndex++, R.string.menu_delete);

        if (cursor.getLong(COLUMN_INDEX_TYPE) == 4L) {
        // If the content is handwriting, add the "Set wallpaper" task
            menu.add(Menu.NONE, MENU_ITEM_SETWP, nMenuIndex++, R.string.menu_setwallpaper);
        }
        
        // Add the "Export" task
        menu.add(Menu.NONE, MENU_ITEM_EXPORT, nMenuIndex++, R.string.menu_export);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = false;

        AdapterView.AdapterContextMenuInfo  info;

        try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            return result;
        }

        // info.id is the note's _id, which CursorAdapter reports as the item id, so each case
        // builds the note URI from it or passes it on to the Utils helpers.
        switch (item.getItemId()) {
        
        case MENU_ITEM_VIEW:
            Uri noteUri = ContentUris.withAppendedId(getIntent().getData(), info.id);
            startActivity(new Intent(Intent.ACTION_VIEW, noteUri));
            result = true;
            break;

        case MENU_ITEM_DELETE:
            // The id is stored before the dialog is shown because the dialog is created once and
            // reused; its OK handler reads whatever id was stored last.
            sNoteIdToDelete = info.id;
            showDialog(DLG_ID_DEL);
            result = true;
            break;

        case MENU_ITEM_EDIT:
            Uri noteUriEdit = ContentUris.withAppendedId(getIntent().getData(), info.id);
            startActivity(new Intent(Intent.ACTION_EDIT, noteUriEdit));
            result = true;
            break;
        
        case MENU_ITEM_SHARE:
            Utils.shareRichpadWithHint(this, info.id);
            result = true;
            break;

        case MENU_ITEM_EXPORT:
            Utils.export2SdcardWithHint(this, info.id);
            result = true;
            break;

        case MENU_ITEM_SETWP:
            Utils.setWallpaperWithHint(this, info.id);
            result = true;
            break;
        }

        return result;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        
        // Create a URI containing this note ID
        Uri uri = ContentUris.withAppendedId(getIntent().getData(), id);

        // In shortcut mode, return a shortcut intent as the result
        if (MODE_SHORTCUT == mMode) {
            // A null intent from the helper cancels the request; either way the activity finishes
            // so the caller receives its result.
            Intent reIntent = Utils.createShortcutWithHint(this, id);
            if (null == reIntent) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, reIntent);
            }

            finish();

        } else {

            // ACTION_GET_CONTENT is handled here like ACTION_PICK even though it leaves mMode at
            // MODE_NORMAL.
            String action = getIntent().getAction();

            if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {

                // The caller is waiting for us to return a note selected by
                // the user.  The have clicked on one, so return it now.
                setResult(RESULT_OK, new Intent().setData(uri));
                finish();

            } else {

                // Launch activity to view/edit the currently selected item
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    // Use the page transition animation for every started activity
    @Override
    public void startActivity(Intent intent) {
        // Applies to every startActivity(Intent) call made through this activity, including the
        // menu, button and item-click launches.
        super.startActivity(intent);
        overridePendingTransition(R.anim.page_enter,R.anim.grid_fade);
    }
    
    // Attach the empty view once the content is set
    @Override
    public void onContentChanged() {
        // setContentView triggers this before onCreate assigns the views, so the null check skips
        // that first call.
        super.onContentChanged();
        if (null != mGridView && null != mEmptyView) {
            mGridView.setEmptyView(mEmptyView);
        }
    }
    
    /**
     * Query handler
     */
    private final class RichpadQueryHandler extends AsyncQueryHandler {
        
        public RichpadQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            
            // Runs on the thread that created the handler, here the UI thread in onCreate;
            // changeCursor closes the previous cursor, and the empty view is attached only now
            // that a result exists.
            switch (token) {
            case QUERY_TOKEN:
                mAdapter.changeCursor(cursor);
                mGridView.setEmptyView(mEmptyView);
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Return a new Dialog with the id.
     * @param id The id of the Dialog to return.
     * @return The Dialog specified by id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        
        Dialog result = null;
        // Called once per id; the returned dialog is kept and shown again on later showDialog
        // calls, so handlers read current state at click time. An unknown id returns null.
        switch (id) {
        case DLG_ID_DEL:
            result = createDelDlg();
            break;
        case DLG_ID_DELALL:
            result = createDelAllDlg();
            break;
        case DLG_ID_DELALL_MULTISELECT:
            result = createDelMultiSelectDlg();
            break;
        default:
            break;
        }
        
        return result;
    }
    
    private Dialog createDelDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
        .setIcon(R.drawable.dialog_icon_delete)
        .setTitle(R.string.menu_delete)
        .setMessage(R.string.delete_confirmation)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // sNoteIdToDelete is read at click time, so the note chosen by the most recent
                // context-menu delete is the one removed.
                Uri noteUri = ContentUris.withAppendedId(getIntent().getData(), sNoteIdToDelete);
                getContentResolver().delete(noteUri, null, null);
            }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            
            }
        });
        
        return builder.create();
    }
    
    private Dialog createDelAllDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
        .setIcon(R.drawable.dialog_icon_delete_all)
        .setTitle(R.string.menu_deleteall)
        .setMessage(R.string.deleteall_confirmation)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Deleting on the directory URI with no selection asks the provider to remove
                // every note it serves there.
                getContentResolver().delete(getIntent().getData(), null, null);
            }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            
            }
        });
        
        return builder.create();
    }
    
    // Task run on the thread pool, loads one thumbnail bitmap
    private class HdrFetcher implements Runnable {
        
        private ImageView mHdrView;
        private long      mHdrId;
        
        public HdrFetcher(long hdrId, ImageView hdrView) {
            mHdrId   = hdrId;
            mHdrView = hdrView;
        }

        @Override
        public void run() {
            
            // Quit if the activity is finishing or the task was cancelled
            if (!isFinishing() && !Thread.interrupted()) {

                // Read one bitmap into cache
                Bitmap hdr = Utils.loadHdrById(RichpadGridList.this, mHdrId);
                // A failed load trims the cache to the recent-id list; the view keeps its
                // placeholder and stays in the missing set, so it is tried again when scrolling
                // next settles.
                if (null == hdr) {
                    // Loading failed, trim the cache
                    mAdapter.releaseHdrCache();
                } else {
                    // Add bitmap into the cache list 
                    mAdapter.addCacheBitmap(mHdrId, hdr);                

                    // The bitmap is cached even if the task was cancelled meanwhile; only the UI
                    // message is skipped, and a later bindView can still find the bitmap in the
                    // cache.
                    if (!Thread.interrupted()) {
                        // Ask the UI thread to show the loaded bitmap
                        Message msg = new Message();
                        // The message carries the view rather than the id; updateHdrView reads the
                        // id from the view's tag when it runs, which may be after the view was
                        // rebound to another note.
                        msg.what = RichpadCursorAdapter.HDR_UPDATE_MSG;
                        msg.obj  = mHdrView;
                        mAdapter.mHdrUpdater.sendMessage(msg);
                    }
                }
            }
        }
    }
    
    public class RichpadCursorAdapter extends CursorAdapter
    implements AbsListView.OnScrollListener {
        
        /**
         * Message code for mHdrUpdater; stopFetchersRemUpdaters removes every pending message with
         * this code.
         */
        public static final int HDR_UPDATE_MSG = 1;
        // Number of recently used ids kept when the cache is trimmed
        public static final int MAX_CACHE_BITMAP = 20;
        
        /**
         * Ids in insertion order, oldest first; addCacheBitmap drops the head once the list holds
         * more than MAX_CACHE_BITMAP, and releaseHdrCache keeps only bitmaps whose ids are listed
         * here.
         */
        private LinkedList<Long>   mCacheList = null;
        /**
         * Bitmaps by note id, written by pool threads and read on the UI thread, so every access
         * goes through the synchronized methods below.
         */
        private HashMap<Long, Bitmap> mHdrCache  = null;
        
        /**
         * Thumbnail views still showing the placeholder; added in bindView, removed one by one in
         * updateHdrView, and walked to resubmit fetches when a fling ends, all on the UI thread.
         */
        public  HashSet<ImageView> mMissingHdrs = null;
        
        /**
         * Created in the adapter constructor, which runs in onCreate, so its messages are handled
         * on the UI thread.
         */
        public  HdrUpdater         mHdrUpdater   = null;
        /**
         * Last state reported by onScrollStateChanged; bindView skips immediate fetches while it
         * is SCROLL_STATE_FLING.
         */
        public  int                mScrollState  = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        
        private class HdrUpdater extends Handler {
            @Override
            public void handleMessage(Message message) {
                // Messages arriving after finish() has been called are dropped.
                if (!isFinishing()) {
                    switch (message.what) {
                    case HDR_UPDATE_MSG:
                        // Update the Hdr view with fetched bitmap
                        updateHdrView(message);
                        break;
                    }
                }
            }
            
            public void removeHdrUpdaterMsg() {
                removeMessages(HDR_UPDATE_MSG);
            }
            
            private void updateHdrView(Message message) {
                ImageView   hdrView = (ImageView)message.obj;
                // Each guard returns with the view left as is: no view, no tag (bindView clears
                // the tag on a cache hit), or a tag with id 0.
                if (null == hdrView) {
                    return;
                }
                
                // Get the HdrId by the HdrInfo interface
                HdrInfo info = (HdrInfo)hdrView.getTag();
                if (null == info) {
                    return;
                }
                
                long lHdrId  = info.mId;
                if (lHdrId == 0) {
                    return;
                }
                
                // Check if the Bitmap is already cached
                Bitmap hdrBmp = mAdapter.getHdrCache(lHdrId);
                // A missing bitmap means the cache was trimmed or cleared after the fetch;
                // removeHdrCache also drops the id from the recent list, and the view stays in the
                // missing set for a later retry.
                if (null == hdrBmp) {
                    mAdapter.removeHdrCache(lHdrId);
                    return;
                }
                
                // Example: a message for note 7 arrives after the view was recycled and rebound to
                // note 9; the tag now says 9, so note 7's bitmap is not drawn into it.
                synchronized(hdrView) {
                    // Get the HdrId again to check whether it has been changed,
                    // since the hdrView may be occupied by the newData
                    info = (HdrInfo)hdrView.getTag();
                    long currentHdrId = info.mId;
                    if (currentHdrId != lHdrId) {
                        return;
                    }
                    
                    // Fill the HdrView with the cached bitmap
                    hdrView.setImageBitmap(hdrBmp);
                
                    // Remove from the missing set
                    mMissingHdrs.remove(hdrView);
                }
            }
        }
        
        /**
         * The third argument turns on auto-requery, so the adapter requeries its cursor when that
         * cursor reports a content change; it starts with the null cursor given in onCreate.
         */
        public RichpadCursorAdapter(Context context, Cursor cursor) {
            super(context, cursor, true);
            mHdrUpdater  = new HdrUpdater();
            mHdrCache    = new HashMap<Long, Bitmap>();
            mCacheList   = new LinkedList<Long>();
            mMissingHdrs = new HashSet<ImageView>();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
        
            // Get and set the background view
            long  lBg = cursor.getLong(COLUMN_INDEX_BACKGROUND);
            // Each cell's background drawable is chosen by BgManager from the note's background
            // value.
            view.setBackgroundResource(BgManager.getThumbnail(lBg));
            
            // Get the thumbnail view and note view
            RichpadItemView rpView        = (RichpadItemView)view;
            
            // newView always builds a RichpadItemView, so the cast holds and its sub-views are
            // reached directly.
            ImageView thumbnailView = rpView.mHdrView;
            TextView  noteView      = rpView.mNoteView;
            View      alarmView     = rpView.mAlarmView;
            
            // Get the foreground color
            long  lColor = cursor.getLong(COLUMN_INDEX_FGCOLOR);
            
            // Get and set rminder
            long lRmdStatus = cursor.getLong(COLUMN_INDEX_RMDSTATUS);
            // Only a reminder status of exactly 1 shows the alarm icon; INVISIBLE keeps the icon's
            // space in the layout otherwise.
            if (1L == lRmdStatus) {
                alarmView.setVisibility(View.VISIBLE);
            } else {
                alarmView.setVisibility(View.INVISIBLE);
            }
            
            // Get the type of the pad
            long lType  = cursor.getLong(COLUMN_INDEX_TYPE);
            // Type 4 notes show a thumbnail image; every other type shows its text.
            if (4L == lType) {
                
                thumbnailView.setVisibility(View.VISIBLE);
                noteView.setVisibility(View.INVISIBLE);
                
                long lId = cursor.getLong(COLUMN_INDEX_ID);
                
                // A cache hit draws at once and clears the tag, so a late message for the note
                // this view showed before finds no tag and is ignored.
                Bitmap bmpHdr = getHdrCache(lId);
                if (null != bmpHdr) {
                    thumbnailView.setImageBitmap(bmpHdr);
                    thumbnailView.setTag(null);
                    
                } else {
                    
                    thumbnailView.setImageResource(R.drawable.ot_hdr_default);
                    // Drops any stale recent-list entry for this id before the new fetch adds it
                    // back.
                    removeHdrCache(lId);

                    // The tag records which note the view now waits for; a recycled view may
                    // already be in the missing set from an earlier bind, and the set holds it
                    // only once.
                    thumbnailView.setTag(new HdrInfo(lId));
                    mMissingHdrs.add(thumbnailView);

                    if (AbsListView.OnScrollListener.SCROLL_STATE_FLING != mScrollState) {
                        // If the list is not scrolling fast, fetch the thumbnail right now.
                        sendFetchHdrMessage(thumbnailView);
                    }
                }
            } else {
                thumbnailView.setVisibility(View.INVISIBLE);
                noteView.setVisibility(View.VISIBLE);
                
                // Add smileys
                String strNote = cursor.getString(COLUMN_INDEX_NOTE);
                SpannableStringBuilder buf = new SpannableStringBuilder();
                SmileyParser parser = SmileyParser.getInstance(context);
                if (strNote != null) {
                    buf.append(parser.addSmileySpans(strNote.trim()));
                }
                
                // Set the content and the foreground color
                // A null note shows empty text; otherwise the trimmed text with smiley spans is
                // shown.
                noteView.setText(strNote == null ? "" : buf);
                // The stored color is narrowed to an int, keeping its low 32 bits as the text
                // color.
                noteView.setTextColor((int)lColor);
                noteView.setMaxLines(RichpadItemView.sTextLine);
            }
            
            CheckBox checkBox = rpView.mCheckBox;
            // Each checkbox carries its note id as tag, set before setChecked so that if the
            // listener from an earlier bind of this recycled view fires, it updates this note's
            // id; since the checked state comes from mCheckBoxSet, the set is left unchanged.
            if (mIsMultiSelect) {
                checkBox.setVisibility(View.VISIBLE);
                long lId = cursor.getLong(COLUMN_INDEX_ID);
                checkBox.setTag(lId);
                checkBox.setChecked(mCheckBoxSet.contains(lId));
                checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
        
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            RichpadItemView view = RichpadItemView.newInstance(context);
            return view;
        }

        @Override
        protected void onContentChanged() {
            super.onContentChanged();
        }
        
        @Override
        public void onScroll(AbsListView view, 
                             int firstVisibleItem, 
                             int visibleItemCount,
                             int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Flinging stops all fetching and drops queued updates; any other state, idle or touch
            // scroll, resubmits a fetch for every view still in the missing set, including ones
            // whose load failed before.
            mScrollState = scrollState;
            if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                // Pause the HDR fetch threads
                stopFetchersRemUpdaters();
            } else {
                // Restart all the HDR fetch tasks
                processMissingHdrItems(view);
            }
        }

        private void processMissingHdrItems(AbsListView view) {
            for (ImageView iv : mMissingHdrs) {
                sendFetchHdrMessage(iv);
            }
        }
        
        private void sendFetchHdrMessage(ImageView view) {
            // Views without a tag or with id 0 are skipped; the fetcher takes both the id and the
            // view so its result can be checked against the tag later.
            HdrInfo info = (HdrInfo)view.getTag();
            if (null == info) {
                return;
            }
            
            long lId = info.mId;
            if (0 == lId) {
                return;
            }
            
            HdrFetcher hdrFetcher = new HdrFetcher(lId, view);
            synchronized (RichpadGridList.this) {
                // A shut-down executor rejects new tasks, so after stopFetchersRemUpdaters
                // discards the pool a fresh one is created on the next fetch.
                if (null == sHdrFetchThreadPool) {
                    sHdrFetchThreadPool = Executors.newFixedThreadPool(HDR_FETCH_THREAD_NUM);
                }
            
                // Note : use sHdrFetchThreadPool control all hdr loader
                // we should add all threads into the threadpool, or the threads won't be stopped by following stop action
                sHdrFetchThreadPool.execute(hdrFetcher);
            }
        
            return;
        }
        
        public void stopFetchersRemUpdaters() {
            synchronized (RichpadGridList.this) {
                if (null != sHdrFetchThreadPool) {
                   // shutdownNow interrupts running fetchers, which check Thread.interrupted(),
                   // and discards queued ones; the null lets the next fetch build a new pool.
                   sHdrFetchThreadPool.shutdownNow();
                   sHdrFetchThreadPool = null;
                }  
            }
            
            // Remove pending messages
            mHdrUpdater.removeHdrUpdaterMsg();
        }
        
        
        public synchronized void addCacheBitmap(long id, Bitmap bitmap) {
            Long keyId = id;
            
            // Example: with 21 ids listed, the oldest is removed and the new one appended, so the
            // list stays at 21; ids dropped here keep their bitmaps in the map until
            // releaseHdrCache runs.
            if (mCacheList.size() > MAX_CACHE_BITMAP) {
                mCacheList.remove(0);
            }
            
            mHdrCache.put(keyId, bitmap);
            mCacheList.add(keyId);
            
            // Once the map holds more than 100 bitmaps it is cut back to the ids still in the
            // recent list, which holds at most 21.
            if (mHdrCache.size() > 100) {
                releaseHdrCache();
            }
        }
        
        // Keep only the bitmaps whose ids are still in the recent list
        public synchronized void releaseHdrCache() {
            // A new map is built from the recent list and swapped in, while the lock keeps pool
            // threads from adding during the swap.
            HashMap<Long, Bitmap>  newCache = new HashMap<Long, Bitmap>();
            for (Long key : mCacheList) {
                Bitmap bitmap = mHdrCache.get(key);
                if (bitmap != null) {
                    newCache.put(key, bitmap);
                } 
            }
            mHdrCache.clear();
            mHdrCache = newCache;
        }
        
        // Remove all cache bitmaps
        public synchronized void clearHdrCache() {
            if (null != mHdrCache) {
                mHdrCache.clear();
            }
            
            if (null != mCacheList) {
                mCacheList.clear();
            }
        }
        
        public synchronized Bitmap getHdrCache(long lId) {
            // Returns null when the id is not cached, which callers treat as a miss.
            return null != mHdrCache? mHdrCache.get(lId) :null;
        }
        
        public synchronized void removeHdrCache(long lId) {
            // Removes the id's bitmap and its first entry in the recent list.
            Long key = lId;
            
            if (null != mHdrCache) {
                mHdrCache.remove(key);
            }
            
            if (null != mCacheList) {
                mCacheList.remove(key);
            }
        }
    }
    
    public void ensureRichpadDir() {
         File file;
         // mkdir creates only the Richpad folder itself, not missing parents, and nothing happens
         // if the folder already exists.
         file = new File(Environment.getExternalStorageDirectory().getPath() + "/Richpad/");
         if (!file.exists()) {
             file.mkdir();
         }
     }
    
    // Multi-select state
    private HashSet<Long> mCheckBoxSet = new HashSet<Long>();
    private boolean mIsMultiSelect = false;
    
    private View.OnClickListener mMultiSelectClickListener = new View.OnClickListener() {
        
        @Override        
        public void onClick(View v) {
            // Handles the three multi-select bar buttons; setMultiSelectMode attaches this
            // listener to each of them.
            switch(v.getId()) {
            case R.id.multi_select_delete:
                showDialog(DLG_ID_DELALL_MULTISELECT);
                break;
                
            // select/unselet all
            case R.id.multi_select_all:
                Cursor cursor = mAdapter.getCursor();
                if (null != cursor) {
                    // Select all toggles: if the checked count differs from the note count every
                    // id is added, and if they match all are cleared. Example with 5 notes and 3
                    // checked: 3 differs from 5, so all 5 become checked, and a second press finds
                    // 5 equal to 5 and clears them.
                    if (cursor.getCount() != mCheckBoxSet.size()) {
                        // The position is saved because the adapter reads from this same cursor.
                        int index = cursor.getPosition();
                        cursor.moveToFirst();
                        mCheckBoxSet.add(cursor.getLong(COLUMN_INDEX_ID));
                        while (cursor.moveToNext()) {
                            mCheckBoxSet.add(cursor.getLong(COLUMN_INDEX_ID));
                        }
                        if (index > 0) {
                            cursor.moveToPosition(index);
                        }
                    } else {
                        mCheckBoxSet.clear();
                    }
                }
                
                // Rebinding makes the visible checkboxes reflect the new set.
                mAdapter.notifyDataSetChanged();
                updateMultiSelectBar();
                break;
                
            case R.id.multi_select_cancel:
                setMultiSelectMode(false);
                break;
            }
            
        }
    };
    
    public CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag holds the note id written in bindView.
            Long lId = (Long)buttonView.getTag();
            if (isChecked) {
                mCheckBoxSet.add(lId);
            } else {
                mCheckBoxSet.remove(lId);
            }
            updateMultiSelectBar();
            
        }
    };
    
    private Dialog createDelMultiSelectDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
        .setIcon(R.drawable.dialog_icon_delete_all)
        .setTitle(R.string.menu_delete)
        .setMessage(R.string.delete_selected_confirmation)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Builds one IN clause from the checked ids, in the set's iteration order.
                // Example: ids 3 and 8 give "_id in('3','8'," and cutting the last character and
                // closing leaves "_id in('3','8')".
                if (mCheckBoxSet.size() > 0) {
                    String where = "_id in(";
                    for (Long lId : mCheckBoxSet) {
                        where += "'" + lId + "'" + ",";
                    }
                    where = where.substring(0, where.length() - 1);
                    where += ")";
                    getContentResolver().delete(getIntent().getData(), where, null);
                }
                // Multi-select ends after OK whether or not anything was deleted.
                setMultiSelectMode(false);
            }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            
            }
        });
        
        return builder.create();
    }
    
    private final void setMultiSelectMode(boolean isMultiSelect) {
        mIsMultiSelect = isMultiSelect;
        // The bar's buttons get the click listener on every call, including the first one from
        // onCreate.
        findViewById(R.id.multi_select_bar).setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
        findViewById(R.id.multi_select_delete).setOnClickListener(mMultiSelectClickListener);
        findViewById(R.id.multi_select_all).setOnClickListener(mMultiSelectClickListener);
        findViewById(R.id.multi_select_cancel).setOnClickListener(mMultiSelectClickListener);
        // Leaving clears the checked ids; entering refreshes the delete and select-all buttons.
        if (!isMultiSelect) {
            mCheckBoxSet.clear();
        } else {
            updateMultiSelectBar();
        }
        // can not create new notes in multi select mode.
        findViewById(R.id.addPaint).setClickable(!isMultiSelect);
        findViewById(R.id.addText).setClickable(!isMultiSelect);
        // Rebinds all cells so their checkboxes appear or disappear.
        mAdapter.notifyDataSetChanged();
    }
    
    private void updateMultiSelectBar() {
        // Delete is enabled only while at least one note is checked.
        boolean deleteEnabled = true;
        if (mCheckBoxSet == null || mCheckBoxSet.size() == 0) {
            deleteEnabled = false;
        }
        View view = findViewById(R.id.multi_select_delete);
        if (view != null) {
            view.setEnabled(deleteEnabled);
        }
        //find the select all button & set the text
        // if all selected, set select all to unselet all.
        boolean hasSelectAll = false;
        if (mCheckBoxSet != null) {
            // When the checked count equals the cursor's count the button offers unselect all;
            // with no cursor it offers select all.
            Cursor cursor = mAdapter.getCursor();
            if (cursor != null && mCheckBoxSet.size() == cursor.getCount()) {
                hasSelectAll = true;
            }
        }
        Button btn = (Button)findViewById(R.id.multi_select_all);
        if (view != null) {
            btn.setText(hasSelectAll ? R.string.menu_unselect_all : R.string.menu_select_all);
        }
    }
    
    // start async query, update the grid list view 
    private void startQuery() {
        // Cancels a pending query before starting a new one, so repeated resumes do not queue
        // several queries.
        mQueryHandler.cancelOperation(QUERY_TOKEN);

        // Query for all notes
        mQueryHandler.startQuery(QUERY_TOKEN, null,
                getIntent().getData(),
                PROJECTION,
                null,
                null, 
                null);        
      
    }
}
