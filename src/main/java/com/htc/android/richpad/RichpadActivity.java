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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.htc.android.richpad.provider.Richpad;

/**
 * The note page: shows one note in view mode (1) and edits it in edit mode (2), with the editor
 * that RichpadEditorFactory builds for its type.
 */
public class RichpadActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "RichpadActivity";

    private static final int DLG_ID_DEL = 1;

    private static final int[] VIEW_TOOLS = {
        R.id.tools_previous, R.id.tools_edit, R.id.tools_remind, R.id.tools_delete, R.id.tools_next
    };
    private static final int[] EDIT_TOOLS = { R.id.tools_save, R.id.tools_discard };

    private RichpadBaseInfoManager mManager;
    private DataControl mEditor;
    /** The shown note's id, 0 for a note never saved. */
    private long mNoteId;
    private EditText mTitleText;
    private View mPage;
    private ViewGroup mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.richpad_page);
        mTitleText = (EditText) findViewById(R.id.title_text);
        mPage = findViewById(R.id.frame_layout);
        mContent = (ViewGroup) findViewById(R.id.richpad_content);
        for (int id : VIEW_TOOLS) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : EDIT_TOOLS) {
            findViewById(id).setOnClickListener(this);
        }
        mManager = RichpadBaseInfoManager.getInstance();

        Intent intent = getIntent();
        RichpadBaseInfo info;
        int mode = 2;
        if (Intent.ACTION_INSERT.equals(intent.getAction())) {
            info = new RichpadBaseInfo();
            info.setType((int) intent.getLongExtra("richpad_hdr_extra", 1L));
        } else {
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
        mManager.updateIdList(this);
        mNoteId = info.mId;
        mEditor = RichpadEditorFactory.getInstance(this).getRichPadEditor(mContent, info);
        mTitleText.setText(info.getTitle());
        TextView time = (TextView) findViewById(R.id.title_time);
        time.setText(info.getModifiedTime() == 0 ? "" : Utils.formatTime(this, info.getModifiedTime()));
        mPage.setBackgroundResource(BgManager.getBigbg(info.getBackground()));
        setMode(mode);
    }

    private void setMode(int mode) {
        mEditor.setMode(mode);
        mTitleText.setEnabled(mode == 2);
        for (int id : VIEW_TOOLS) {
            findViewById(id).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        }
        for (int id : EDIT_TOOLS) {
            findViewById(id).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        }
    }

    private Uri noteUri(long id) {
        return ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, id);
    }

    /** Writes the note, a new one or an update, and shows it again from the provider. */
    private void save() {
        String title = mTitleText.getText().toString();
        mEditor.setTitle(title.length() == 0 ? null : title);
        RichpadBaseInfo info = mEditor.getBaseInfo();
        ContentValues values = new ContentValues();
        values.put("title", info.mTitle);
        values.put("note", info.mContent);
        values.put("type", info.mType);
        values.put("color", info.mFontColor);
        values.put("font", info.mFontSize);
        values.put("fonttype", info.mFont);
        values.put("background", info.mBackground);
        values.put("modified", System.currentTimeMillis());
        if (info.mType == 4) {
            values.put("thumbnail", info.mThumbnail);
        }
        Uri uri;
        if (info.mId == 0) {
            uri = mManager.insertRichpadBaseInfo(this, values);
        } else {
            uri = noteUri(info.mId);
            mManager.updateRichpadBaseInfo(this, uri, values);
        }
        mManager.clearCache();
        showNote(RichpadBaseInfo.restore(this, uri), 1);
    }

    private void discard() {
        if (mNoteId == 0) {
            finish();
        } else {
            showNote(RichpadBaseInfo.restore(this, noteUri(mNoteId)), 1);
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
        default:
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != DLG_ID_DEL) {
            return null;
        }
        return new AlertDialog.Builder(this)
            .setIcon(R.drawable.dialog_icon_delete)
            .setTitle(R.string.menu_delete)
            .setMessage(R.string.delete_confirmation)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    mManager.deleteRichpadBaseInfo(RichpadActivity.this, mNoteId);
                    finish();
                }
            })
            .setNegativeButton(android.R.string.cancel, null)
            .create();
    }
}
