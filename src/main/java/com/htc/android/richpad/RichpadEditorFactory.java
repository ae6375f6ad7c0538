/*
 * Builds the editor view for a note by inflating a layout into a caller-supplied container and
 * returning the editor widget found in it. One lazily created factory holds the inflater used for
 * every later call. getRichPadEditor clears the container, picks the paint layout for type 4 and
 * the text layout for any other type, then gives the base info to the chosen editor.
 */
package com.htc.android.richpad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RichpadEditorFactory {
    
    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    private static RichpadEditorFactory sInstance;
    LayoutInflater mInflater;
    
    private RichpadEditorFactory(Context context) {
        mInflater = LayoutInflater.from(context);
    }
    
    public static RichpadEditorFactory getInstance(Context from) {
        if (sInstance == null) {
            // The inflater is built from the context that Utils.getApplicationContext returns, not
            // from the caller's context.
            from = Utils.getApplicationContext(from);
            sInstance = new RichpadEditorFactory(from);
        }
        return sInstance;
    }
    
    /**
     * Returns null when either argument is null; otherwise the container's old children are
     * removed so only the new editor layout remains in it.
     */
    public DataControl getRichPadEditor(ViewGroup root, RichpadBaseInfo baseInfo) {
        if (null == root || null == baseInfo) {
            return null;
        }
        
        root.removeAllViews();
        
        DataControl edit = null;
        
        if (null == edit) {            
            // type 4 is the paint note
            if (4L == baseInfo.getType()) {
                edit = createRichpadPaintEditor(root, baseInfo);
            } else {
                edit = createRichpadTextEditor(root, baseInfo);
            }
        }
        edit.setBaseInfo(baseInfo);
        
        return edit;
    }
    
    private DataControl createRichpadTextEditor(ViewGroup root, RichpadBaseInfo baseInfo) {
        int layoutID = R.layout.richpad_text;

        // With a non-null parent, inflate attaches the layout to root and returns root, so the
        // search below covers root; richpad_edit must be a DataControl or the cast throws
        // ClassCastException.
        View inflate = mInflater.inflate(layoutID, root);
        DataControl edit = (DataControl) inflate.findViewById(R.id.richpad_edit);                

        return edit;
    }    
    private DataControl createRichpadPaintEditor(ViewGroup root, RichpadBaseInfo baseInfo) {
        int layoutID = R.layout.richpad_paint;
        View inflate = mInflater.inflate(layoutID, root);
        DataControl edit = (DataControl) inflate.findViewById(R.id.richpad_edit);
        return edit;
    }
    

}
