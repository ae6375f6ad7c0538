/*
 * Builds a list row that previews a note: an image filling the row, centred multi-line text, an
 * alarm icon at top right and a check box at bottom left. The child layout parameters are static
 * and shared by every row, so margins set while building a row or in checkConfigChanged change
 * those objects for all rows. newInstance creates the shared row-height parameters on first use
 * and attaches them to each row; rows made with the constructor directly get none.
 */
package com.htc.android.richpad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RichpadItemView extends RelativeLayout {
    public TextView mNoteView = null;
    public ImageView mHdrView = null;
    public ImageView mAlarmView = null;
    public CheckBox mCheckBox = null;
    private static final LayoutParams sLpHdrPaint = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    /**
     * Shared by the text view of every row, so its bottom margin is one value for all rows.
     */
    private static final LayoutParams sLpHdrNote;
    private static final LayoutParams sLpAlarm;
    private static final LayoutParams sLpCheckBox;
    /**
     * Null until the first newInstance call; until then checkConfigChanged skips the height
     * update.
     */
    public static AbsListView.LayoutParams sLp;
    /**
     * Set to 3 in portrait and 2 in landscape, matching the maximum line counts that addChildView
     * uses.
     */
    public static int sTextLine = 2;

    /**
     * Base row heights before density scaling in newInstance and checkConfigChanged.
     */
    private static final int ITEM_HEIGHT_PORT = 80;
    private static final int ITEM_HEIGHT_LAND = 64;

    static {
        sLpHdrPaint.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        sLpHdrNote = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        sLpHdrNote.addRule(RelativeLayout.CENTER_IN_PARENT);
        sLpAlarm = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sLpAlarm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        sLpAlarm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sLpCheckBox = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sLpCheckBox.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sLpCheckBox.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    }

    public RichpadItemView(Context context) {
        super(context);
        addChildView(context);
    }

    /**
     * Children are added in this order, so the image comes first and the text, alarm icon and
     * check box are placed after it.
     */
    private void addChildView(Context context) {
        mHdrView = new ImageView(context);
        mHdrView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.addView(mHdrView, sLpHdrPaint);

        mNoteView = new TextView(context);
        mNoteView.setSingleLine(false);
        mNoteView.setTextSize(21);
        mNoteView.setPadding(4, 1, 4, 2);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Portrait means width less than height; in the landscape branch the shared bottom margin
        // keeps whatever value it last had.
        if (dm.widthPixels < dm.heightPixels) {
            mNoteView.setMaxLines(3);
            mNoteView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Rounds to pixels, e.g. density 1.5 gives 5*1.5+0.5 = 8.0, so 8 px.
            sLpHdrNote.bottomMargin = (int) (5*dm.density + 0.5f);
        } else {
            mNoteView.setGravity(Gravity.CENTER_HORIZONTAL);
            mNoteView.setMaxLines(2);
        }
        mNoteView.setLineSpacing(4f, 1f);
        this.addView(mNoteView, sLpHdrNote);

        mAlarmView = new ImageView(context);
        mAlarmView.setImageResource(R.drawable.ot_title_remind);
        this.addView(mAlarmView, sLpAlarm);
        // Add the check box
        mCheckBox = new CheckBox(context);
        // The cast truncates toward zero: density 1.5 gives -3+0.5 = -2.5, so -2 px.
        sLpCheckBox.leftMargin = (int)(-2*dm.density + 0.5);
        if (dm.density > 1f) {
            // Above density 1 a fixed -8 px; otherwise it scales, e.g. density 0.75 gives
            // -6.75+0.5 = -6.25, so -6 px.
            sLpCheckBox.bottomMargin = -8;
        } else {
            sLpCheckBox.bottomMargin = (int)(-9*dm.density + 0.5);
        }
        
        this.addView(mCheckBox, sLpCheckBox);
    }

    /**
     * Updates the shared static parameters in place; in landscape the text bottom margin is reset
     * to 0.
     */
    public static void checkConfigChanged(DisplayMetrics dm) {
        if (sLpHdrNote != null) {
            if (dm.widthPixels < dm.heightPixels) {
                sLpHdrNote.bottomMargin = (int) (5*dm.density + 0.5f);
                sTextLine = 3;
            } else {
                sTextLine = 2;
                sLpHdrNote.bottomMargin = 0;
            }
        }
        if (sLp != null) {
            float density = dm.density;
            int reso = 90;
            // Dividing by 90/120 = 0.75 scales density by 4/3, e.g. 1.5 becomes 2.0, so a portrait
            // row is 80*2+0.5, giving 160 px, and a landscape row is 128 px.
            density = density/((float)reso/120f);
            int newHeight = (dm.heightPixels < dm.widthPixels ? 
                    ITEM_HEIGHT_LAND : ITEM_HEIGHT_PORT);
            
            sLp.height = (int) (newHeight*density + 0.5f);
        }
    }

    public static RichpadItemView newInstance(Context context) {
        // Only the first call computes the height; every later row reuses the same object.
        if (sLp == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float density = dm.density;
            int reso = 90;
            density = density/((float)reso/120f);
            int newHeight = (dm.heightPixels < dm.widthPixels ? 
                    ITEM_HEIGHT_LAND : ITEM_HEIGHT_PORT);
            float height = newHeight * density + 0.5f;
            sLp = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, (int) height); 
        }
        RichpadItemView item = new RichpadItemView(context);
        item.setLayoutParams(sLp);
        return item;
    }
   
}
