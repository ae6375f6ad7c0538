/*
 * Shows one note and lets the user move between notes, edit, save, discard, delete and set
 * reminders. load picks the note and mode from kept state or the intent, and showNote builds the
 * matching editor into the page, refreshes the title bar and neighbour buttons, then calls
 * setMode, which toggles tool visibility. Saving writes the editor's note to the provider through
 * RichpadBaseInfoManager and then reloads it in view mode, so the page shows what was stored.
 * mInfo and mEditor are replaced on every showNote, and no tool can run before the first one.
 */
package com.htc.android.richpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.htc.android.richpad.dialog.BgSelectionDialog;
import com.htc.android.richpad.dialog.FontSetDialog;
import com.htc.android.richpad.dialog.PenSetDialog;
import com.htc.android.richpad.dialog.SmilePickDialogBuilder;
import com.htc.android.richpad.edittext.InsertIcons;
import com.htc.android.richpad.edittext.Smileys;
import com.htc.android.richpad.provider.Richpad;
import com.huawei.totem.paintlib.PaintAction;
import com.huawei.totem.plane.HwAnimation;
import com.huawei.totem.plane.HwNotePadAnimation;

/**
 * The note page: shows one note in view mode (1) and edits it in edit mode (2), with the editor
 * that RichpadEditorFactory builds for its type.
 */
public class RichpadActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "RichpadActivity";

    /**
     * Dialog ids for showDialog; the activity keeps each dialog once created, so onCreateDialog
     * runs once per id.
     */
    private static final int DLG_ID_DEL = 1;
    private static final int DLG_ID_INSERT_TEXT = 2;
    private static final int DLG_ID_REMIND = 3;

    private static final int MENU_ITEM_FONT = 1;
    private static final int MENU_ITEM_BACKGROUND = 2;
    private static final int MENU_ITEM_SMILEY = 3;

    /**
     * Request code matched in onActivityResult for the symbol picker.
     */
    private static final int REQUEST_SYMBOL = 1;

    /**
     * Bundle keys for the note and mode kept across recreation.
     */
    private static final String KEY_INFO = "richpad_info";
    private static final String KEY_MODE = "richpad_mode";

    private static final int[] PAINT_TOOLS = {
        R.id.popup_tools_pen, R.id.popup_tools_erase, R.id.popup_tools_text, R.id.popup_tools_symbol,
        R.id.popup_tools_background, R.id.popup_tools_undo, R.id.popup_tools_redo,
        R.id.popup_tools_penset, R.id.popup_tools_fontset, R.id.popup_tools_zoom
    };

    /**
     * VIEW_TOOLS show only in view mode and EDIT_TOOLS only in edit mode; setMode toggles them.
     */
    private static final int[] VIEW_TOOLS = {
        R.id.tools_previous, R.id.tools_edit, R.id.tools_remind, R.id.tools_delete, R.id.tools_next
    };
    private static final int[] EDIT_TOOLS = { R.id.tools_save, R.id.tools_discard };

    private RichpadBaseInfoManager mManager;
    /**
     * Null until the first showNote; onSaveInstanceState checks for that.
     */
    private DataControl mEditor;
    /** The shown note, the object the editor works on; its id is 0 for a note never saved. */
    private RichpadBaseInfo mInfo;
    private EditText mTitleText;
    private View mPage;
    private ViewGroup mContent;
    private View mToolBar;
    private SeekBar mZoomBar;
    /** The scale that fits the whole drawing in the page, where zooming starts. */
    private float mFitScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.richpad_page);
        mTitleText = (EditText) findViewById(R.id.title_text);
        mPage = findViewById(R.id.frame_layout);
        mContent = (ViewGroup) findViewById(R.id.richpad_content);
        // All tool buttons share this activity as their listener, and onClick tells them apart by
        // id.
        for (int[] tools : new int[][] { VIEW_TOOLS, EDIT_TOOLS, PAINT_TOOLS }) {
            for (int id : tools) {
                findViewById(id).setOnClickListener(this);
            }
        }
        mToolBar = findViewById(R.id.pop_tool_container);
        mZoomBar = (SeekBar) findViewById(R.id.btn_zoom_bar);
        mZoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress 0 gives the fit scale and the maximum gives four times it: with a fit
                // scale of 0.5, a max of 100 and progress 50, the scale is 0.5 × 2.5 = 1.25. The
                // cast needs a paint editor, and the bar is made visible only by the zoom tool.
                paintEditor().setScale(mFitScale * (1 + 3f * progress / bar.getMax()));
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        mManager = RichpadBaseInfoManager.getInstance();

        load(getIntent(), savedInstanceState);
    }

    /** The notification brings the page back with the note it is about. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it.
        setIntent(intent);
        // No kept state is passed, as the new intent decides the note.
        load(intent, null);
    }

    /** Shows the note that the intent, or the kept state, names; closes when there is none. */
    private void load(Intent intent, Bundle savedInstanceState) {
        RichpadBaseInfo info;
        // New notes and edit intents open in edit mode; only the other intents below switch to
        // view.
        int mode = 2;
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_INFO)) {
            // After recreation the note and mode come back as they were, unsaved edits included.
            info = savedInstanceState.getParcelable(KEY_INFO);
            mode = savedInstanceState.getInt(KEY_MODE);
        } else if (Intent.ACTION_INSERT.equals(intent.getAction())) {
            info = new RichpadBaseInfo();
            // A new note takes its type from the extra, 1 when the extra is absent.
            info.setType((int) intent.getLongExtra("richpad_hdr_extra", 1L));
        } else {
            if (intent.hasExtra(ReminderManager.EXTRA_KEY_NOTIFICATION)) {
                // The data URI must end in the note id, which parseId reads.
                ReminderManager.onNotificationViewed(this, ContentUris.parseId(intent.getData()));
            }
            // A null result here closes the page below.
            info = RichpadBaseInfo.restore(this, intent.getData());
            if (!Intent.ACTION_EDIT.equals(intent.getAction())) {
                mode = 1;
            }
        }
        if (info == null) {
            Log.w(TAG, "No note at " + intent.getData());
            finish();
            return;
        }
        showNote(info, mode);
    }

    /** Builds the editor for the note into the page and shows the page in the given mode. */
    private void showNote(RichpadBaseInfo info, int mode) {
        // The id list is reread first so that positions and the previous and next buttons match
        // the provider's current notes.
        mManager.updateIdList(this);
        mInfo = info;
        // Zero marks the fit scale as unknown, so the first zoom on this note measures it again.
        mFitScale = 0;
        mEditor = RichpadEditorFactory.getInstance(this).getRichPadEditor(mContent, info);
        // A negative position disables both buttons; with 5 notes, position 4 disables only next,
        // as 4 < 4 fails.
        int position = mManager.getRichpadPositionById(mInfo.mId);
        findViewById(R.id.tools_previous).setEnabled(position > 0);
        findViewById(R.id.tools_next).setEnabled(position >= 0 && position < mManager.getRichpadCount() - 1);
        mTitleText.setText(info.getTitle());
        TextView time = (TextView) findViewById(R.id.title_time);
        // A modified time of 0 leaves the field empty.
        time.setText(info.getModifiedTime() == 0 ? "" : Utils.formatTime(this, info.getModifiedTime()));
        // An out-of-range background index falls back to the first picture through BgManager.
        mPage.setBackgroundResource(BgManager.getBigbg(info.getBackground()));
        // Only remind state 1 shows the alarm area and its time.
        boolean remind = info.getRemindState() == 1;
        findViewById(R.id.title_alarm_area).setVisibility(remind ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.title_alarm_time)).setText(
                remind ? Utils.formatTime(this, info.getRemindTime()) : "");
        if (isPaint()) {
            // Undo and redo follow each stroke: from its first touch, undo is possible and redo
            // is not.
            paintEditor().setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Acting only on ACTION_UP updates the buttons once the stroke is done;
                    // returning false leaves the event to the paint view's own touch handling.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        updateUndoRedo();
                    }
                    return false;
                }
            });
        }
        // setMode runs last, since it works on the new editor.
        setMode(mode);
    }

    private boolean isPaint() {
        return mEditor instanceof RichpadPaintEditor;
    }

    private RichpadPaintEditor paintEditor() {
        // The cast fails for a text editor, so callers must check isPaint first or be reachable
        // only with a paint editor.
        return (RichpadPaintEditor) mEditor;
    }

    private void updateUndoRedo() {
        findViewById(R.id.popup_tools_undo).setEnabled(mEditor.canUndo());
        findViewById(R.id.popup_tools_redo).setEnabled(mEditor.canRedo());
    }

    private void setMode(int mode) {
        // The editor hears the mode before the page changes its tools.
        mEditor.setMode(mode);
        mTitleText.setEnabled(mode == 2);
        for (int id : VIEW_TOOLS) {
            findViewById(id).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        }
        for (int id : EDIT_TOOLS) {
            findViewById(id).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        }
        // The paint tool bar shows only while a paint note is edited; the zoom bar hides on every
        // mode change and comes back only through the zoom tool.
        mToolBar.setVisibility(mode == 2 && isPaint() ? View.VISIBLE : View.GONE);
        mZoomBar.setVisibility(View.GONE);
        if (isPaint()) {
            updateUndoRedo();
        }
    }

    private Uri noteUri(long id) {
        return ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, id);
    }

    /** Writes the note, a new one or an update, and shows it again from the provider. */
    private void save() {
        // Set on mInfo, the editor's own note, before currentInfo, so a paint editor saves the
        // drawing under the note's file name instead of the temp file.
        mInfo.mFileNameType = RichpadBaseInfo.FILE_NAME_BY_CONTENT;
        RichpadBaseInfo info = currentInfo();
        ContentValues values = new ContentValues();
        values.put("title", info.mTitle);
        values.put("note", info.mContent);
        values.put("type", info.mType);
        values.put("color", info.mFontColor);
        values.put("font", info.mFontSize);
        values.put("fonttype", info.mFont);
        values.put("background", info.mBackground);
        // Modified is stamped here, at save time.
        values.put("modified", System.currentTimeMillis());
        // Only type 4 stores a thumbnail column.
        if (info.mType == 4) {
            values.put("thumbnail", info.mThumbnail);
        }
        Uri uri;
        // Id 0 inserts a new row and takes its URI from the manager; any other id updates its own
        // row.
        if (info.mId == 0) {
            uri = mManager.insertRichpadBaseInfo(this, values);
        } else {
            uri = noteUri(info.mId);
            mManager.updateRichpadBaseInfo(this, uri, values);
        }
        // The cache is cleared so restore reads the row just written.
        mManager.clearCache();
        // Reloading from the URI gives the stored note, with the new id after an insert, and
        // returns to view mode.
        showNote(RichpadBaseInfo.restore(this, uri), 1);
    }

    /** The editor's note with the title typed on the page. */
    private RichpadBaseInfo currentInfo() {
        String title = mTitleText.getText().toString();
        // An empty title is stored as null.
        mEditor.setTitle(title.length() == 0 ? null : title);
        return mEditor.getBaseInfo();
    }

    /** Keeps the shown note, its mode and unsaved edits; a drawing goes to the temp file. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mEditor != null) {
            // A paint editor writes its drawing to the temp file and setBaseInfo loads it back
            // from there; any other editor needs no file. The flag stays on mInfo afterwards,
            // which is why save and turnPage set it back.
            mInfo.mFileNameType = isPaint() ? RichpadBaseInfo.FILE_NAME_BY_TEMP
                    : RichpadBaseInfo.FILE_NAME_NO_NEED;
            outState.putParcelable(KEY_INFO, currentInfo());
            outState.putInt(KEY_MODE, mEditor.getMode());
        }
    }

    /**
     * Shows the note before (-1) or after (+1) the shown one in the grid's order, turning the
     * page over it; a note deleted meanwhile is skipped.
     */
    private void turnPage(int step) {
        // The target is the current position plus the step.
        int position = mManager.getRichpadPositionById(mInfo.mId) + step;
        RichpadBaseInfo info;
        // The loop ends at the first note found or once the position leaves 0 to count − 1; going
        // back it steps down, going forward it reads the same position again.
        while ((info = mManager.getRichpadBaseInfo(this, position)) == null
                && position >= 0 && position < mManager.getRichpadCount()) {
            // The stale id was dropped, so the next note has moved into its place.
            if (step < 0) {
                position--;
            }
        }
        // No note that way: the page stays as it is.
        if (info == null) {
            return;
        }
        // The animation starts on the page before showNote swaps in the next note; going back
        // plays it reversed.
        HwNotePadAnimation animation = new HwNotePadAnimation();
        if (step < 0) {
            animation.setDirection(HwAnimation.DIRECTION_REVERSE);
        }
        animation.setDuration(getResources().getInteger(R.integer.config_longAnimTime));
        animation.startAnimation(this, mPage);
        // The cached note may still carry the temp-file flag from a kept state; it shows its own file.
        info.mFileNameType = RichpadBaseInfo.FILE_NAME_BY_CONTENT;
        showNote(info, 1);
    }

    /** Sets the reminder the given seconds from now, or clears it for 0, and shows the note again. */
    private void setReminder(int seconds) {
        // 0 seconds clears the reminder.
        if (seconds == 0) {
            ReminderManager.turnoffReminder(this, mInfo.mId);
        } else {
            // The long multiplier keeps large offsets from overflowing int; 600 seconds gives now
            // + 600000 ms.
            ReminderManager.turnonReminder(this, mInfo.mId, System.currentTimeMillis() + seconds * 1000L);
        }
        // The cache pool is cleared so restore reads the new reminder state.
        mManager.clearCachePool();
        showNote(RichpadBaseInfo.restore(this, noteUri(mInfo.mId)), 1);
    }

    private void discard() {
        // A never-saved note has no stored version to go back to, so the page closes.
        if (mInfo.mId == 0) {
            finish();
        } else {
            // The cached note may hold the dropped edits.
            mManager.clearCachePool();
            showNote(RichpadBaseInfo.restore(this, noteUri(mInfo.mId)), 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tools_save:
            save();
            break;
        case R.id.tools_discard:
            discard();
            break;
        case R.id.tools_edit:
            setMode(2);
            break;
        case R.id.tools_delete:
            showDialog(DLG_ID_DEL);
            break;
        case R.id.tools_remind:
            showDialog(DLG_ID_REMIND);
            break;
        case R.id.tools_previous:
            turnPage(-1);
            break;
        case R.id.tools_next:
            turnPage(1);
            break;
        case R.id.popup_tools_pen:
            paintEditor().setAction(PaintAction.ACTION_PEN);
            break;
        case R.id.popup_tools_erase:
            paintEditor().setAction(PaintAction.ACTION_ERASE);
            break;
        case R.id.popup_tools_text:
            showDialog(DLG_ID_INSERT_TEXT);
            break;
        case R.id.popup_tools_symbol:
            startActivityForResult(new Intent(this, InsertIcons.class), REQUEST_SYMBOL);
            break;
        case R.id.popup_tools_background:
            showBackgroundDialog();
            break;
        case R.id.popup_tools_undo:
            mEditor.undo();
            updateUndoRedo();
            break;
        case R.id.popup_tools_redo:
            mEditor.redo();
            updateUndoRedo();
            break;
        case R.id.popup_tools_penset:
            showPenDialog();
            break;
        case R.id.popup_tools_fontset:
            showFontDialog();
            break;
        case R.id.popup_tools_zoom:
            paintEditor().setAction(PaintAction.ACTION_MOVE);
            if (mFitScale == 0) {
                // The first zoom on a note starts from the scale that fits the whole drawing.
                mFitScale = paintEditor().getScale();
            }
            // Each tap on zoom resets to the fit scale and puts the bar back at 0.
            paintEditor().setScale(mFitScale);
            mZoomBar.setProgress(0);
            mZoomBar.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        // Every other button hides the zoom bar; only the zoom tool keeps it.
        if (v.getId() != R.id.popup_tools_zoom) {
            mZoomBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a paint editor takes the picked symbol; the picker's icon position, 0 when absent,
        // picks a big smiley resource.
        if (requestCode == REQUEST_SYMBOL && resultCode == RESULT_OK && isPaint()) {
            int pos = data.getIntExtra(Smileys.EXTRA_ICON_POS, 0);
            // The empty text is ignored by the paint editor's addSymbol.
            mEditor.addSymbol(Smileys.getBigSmileyResource(pos), "");
            updateUndoRedo();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is rebuilt each time it opens; returning false when it is empty keeps it from
        // showing.
        menu.clear();
        // The text note's tools; a paint note has its tool bar.
        if (mEditor != null && mEditor.getMode() == 2 && !isPaint()) {
            menu.add(Menu.NONE, MENU_ITEM_FONT, 0, R.string.menu_font).setIcon(R.drawable.menu_font);
            menu.add(Menu.NONE, MENU_ITEM_BACKGROUND, 0, R.string.menu_background)
                .setIcon(R.drawable.menu_background);
            menu.add(Menu.NONE, MENU_ITEM_SMILEY, 0, R.string.menu_insert_smiley)
                .setIcon(R.drawable.menu_symbol);
        }
        return menu.size() > 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_ITEM_FONT:
            showFontDialog();
            return true;
        case MENU_ITEM_BACKGROUND:
            showBackgroundDialog();
            return true;
        case MENU_ITEM_SMILEY:
            SmilePickDialogBuilder builder = new SmilePickDialogBuilder(this);
            builder.setOnItemClickListener(new SmilePickDialogBuilder.OnItemClickListener() {
                public void onItemClick(DialogInterface dialog, String text, int icon) {
                    // The text editor gets the icon together with its smiley text.
                    mEditor.addSymbol(icon, text);
                }
            });
            builder.show();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private void showFontDialog() {
        // The dialog opens on the editor's current font, size and colour, and each change goes to
        // the editor at once.
        new FontSetDialog(this, mEditor.getFont(), mEditor.getFontSize(), mEditor.getFontColor())
            .setOnFontChangedListener(new FontSetDialog.OnFontChangedListener() {
                public void onFontChange(int font) {
                    mEditor.setFont(font);
                }

                public void onFontSizeChange(int size) {
                    mEditor.setFontSize(size);
                }

                public void onFontColorChange(int color) {
                    mEditor.setFontColor(color);
                }
            }).show();
    }

    private void showBackgroundDialog() {
        new BgSelectionDialog(this, new BgSelectionDialog.OnBgChangedListener() {
            // onOk keeps the chosen background in the editor, onBgChanged only previews it on the
            // page, and onCancel puts back the page picture of the editor's stored background.
            public void onOk(long bgId) {
                mEditor.setBackgroundExt(bgId);
            }

            public void onCancel() {
                mPage.setBackgroundResource(BgManager.getBigbg(mEditor.getBackgroundExt()));
            }

            public void onBgChanged(long bgId) {
                mPage.setBackgroundResource(BgManager.getBigbg(bgId));
            }
        }, mEditor.getBackgroundExt()).show();
    }

    /** The pen dialog opens on the row of the pen's width, counted from 1 (0 when it has none). */
    private void showPenDialog() {
        final RichpadPaintEditor editor = paintEditor();
        int[] widths = getResources().getIntArray(R.array.default_pen_width);
        int row = 0;
        for (int i = 0; i < widths.length && row == 0; i++) {
            // The loop stops at the first width equal to the pen size: with widths {2, 4, 8} and a
            // pen size of 4, row is 2.
            row = widths[i] == editor.getPenSize() ? i + 1 : 0;
        }
        new PenSetDialog(this, row, editor.getPenColor())
            .setOnPenChangedListener(new PenSetDialog.OnPenChangedListener() {
                public void onPenWidthChange(int width) {
                    editor.setPenSize(width);
                }

                public void onPenColorChange(int color) {
                    editor.setPenColor(color);
                }
            }).show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DLG_ID_INSERT_TEXT) {
            // The view is inflated once, as the dialog is kept and reused for this id.
            final View view = LayoutInflater.from(this).inflate(R.layout.insert_text_editor, null);
            return new AlertDialog.Builder(this)
                .setIcon(R.drawable.dialog_icon_insert_text)
                .setTitle(R.string.insert_text)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        EditText edit = (EditText) view.findViewById(R.id.edit_text);
                        if (edit.getText().length() > 0) {
                            paintEditor().addText(edit.getText().toString());
                            updateUndoRedo();
                        }
                        // The field is cleared after each OK, since the same dialog shows again
                        // next time.
                        edit.setText("");
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        }
        if (id == DLG_ID_REMIND) {
            return new AlertDialog.Builder(this)
                .setIcon(R.drawable.dialog_icon_reminder)
                .setTitle(R.string.menu_remind)
                .setItems(R.array.reminder_selections, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which picks the seconds from a second array, so
                        // reminder_second_selections must line up entry for entry with
                        // reminder_selections.
                        setReminder(getResources().getIntArray(R.array.reminder_second_selections)[which]);
                    }
                })
                .create();
        }
        // Unknown ids create no dialog.
        if (id != DLG_ID_DEL) {
            return null;
        }
        return new AlertDialog.Builder(this)
            .setIcon(R.drawable.dialog_icon_delete)
            .setTitle(R.string.menu_delete)
            .setMessage(R.string.delete_confirmation)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The note is deleted by id and the page closes.
                    mManager.deleteRichpadBaseInfo(RichpadActivity.this, mInfo.mId);
                    finish();
                }
            })
            .setNegativeButton(android.R.string.cancel, null)
            .create();
    }
}
