/*
 * Builds an AlertDialog list of smileys from SmileyParser's icon ids and the name and text string
 * arrays, keeping one row per distinct icon. Each row is a map shown through SimpleAdapter.
 * Picking a row hands its text and icon id to the OnItemClickListener.
 */
package com.htc.android.richpad.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.htc.android.richpad.R;
import com.htc.android.richpad.edittext.SmileyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmilePickDialogBuilder extends AlertDialog.Builder {
	Context mContext;
	int []mIconsResId;
	String[] mNames;
	String[] mTexts;
	List<Map<String,?>> mEntries;
	private OnItemClickListener mOnItemClickListener;
	SimpleAdapter mAdapter;
	
	public SmilePickDialogBuilder(Context context){
		super(context);
		mContext = context;
		initData(context);
	}
	
	private void initData(Context context){
		mIconsResId = SmileyParser.DEFAULT_SMILEY_RES_IDS;
		mNames = context.getResources().getStringArray(R.array.default_smiley_names);
		mTexts = context.getResources().getStringArray(R.array.default_smiley_texts);
		// The count comes from the names array, so the icon and text arrays must be at least as
		// long.
		final int N = mNames.length;
		mEntries = new ArrayList<Map<String,?>>();
		for(int i = 0; i < N; i++){
			boolean same = false;
			// Keeps only the first entry for each icon id: if entries 0 and 5 share an icon, entry
			// 5 is dropped and the list becomes shorter than the arrays.
			for(int j = 0; j < i; j++){
				if(mIconsResId[i] == mIconsResId[j]){
					same = true;
					break;
				}
			}
			if(!same){
				HashMap<String,Object> item = new HashMap<String, Object>();
				item.put("icon", mIconsResId[i]);
				item.put("name", mNames[i]);
				item.put("text", mTexts[i]);
				mEntries.add(item);
			}
		}
		
		mAdapter = new SimpleAdapter(context, mEntries,R.layout.smiley_menu_item,
				new String[]{"icon","name","text"}, new int[]{
				R.id.smiley_icon,R.id.smiley_name,R.id.smiley_text
		});
		SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder(){

			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean changed = false;
				// Only ImageViews are bound here; returning false for the name and text views lets
				// SimpleAdapter set their text itself.
				if(view instanceof ImageView){
					((ImageView)view).setImageResource((Integer)data);
					changed = true;
				}
				return changed;
			}
			
		};
		mAdapter.setViewBinder(viewBinder);
		
		setCancelable(true);
		setAdapter(mAdapter, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the filtered list, so the entry is read from mEntries rather than
				// from the original arrays. The listener is read at click time, so it can be set
				// after the dialog is created.
				if(mOnItemClickListener != null){
					@SuppressWarnings("unchecked")
					Map<String,Object> item = (Map<String,Object>)mEntries.get(which);
					String text = (String)item.get("text");
					Integer icon = (Integer)item.get("icon");
					mOnItemClickListener.onItemClick(dialog,text,icon);
				}
			}
		});
	}
	
	
	public void setOnItemClickListener(OnItemClickListener itemClickListener){
		mOnItemClickListener = itemClickListener;
	}
	
	public interface OnItemClickListener{
		/**
		 * 
		 * @param dialog
		 * @param text Smiley text like ":)"
		 * @param icon   Smiley Icon resourceID
		 */
		void onItemClick(DialogInterface dialog,String text,int icon);
	}
}
