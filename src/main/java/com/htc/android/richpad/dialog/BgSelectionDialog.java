/*
 * Displays each background thumbnail from BgManager in a Gallery, starting on the index passed to
 * the constructor. Gallery selections update mCurBg and reach the listener through onBgChanged. OK
 * hands mCurBg to onOk, while the cancel button and dialog cancellation both call onCancel. The
 * listener is optional: each call to it is skipped when it is null, and without one mCurBg keeps
 * its initial value.
 */
package com.htc.android.richpad.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.htc.android.richpad.BgManager;
import com.htc.android.richpad.R;

/**
 * Shows the backgrounds in a Gallery, reports each settled selection through onBgChanged, and
 * passes the last selected position to onOk.
 */
public class BgSelectionDialog extends RichDialog  implements AdapterView.OnItemSelectedListener{
	protected static final String TAG = BgSelectionDialog.class.getSimpleName();
	protected OnBgChangedListener mListener = null;
	protected long mInitialBg = 0;
	/**
	 * Both constructors reassign these fields, so this initializer only sets the starting default
	 * of 0.
	 */
	protected long mCurBg = mInitialBg;
	protected Gallery mGallery = null;

	public BgSelectionDialog(Context context) {
		super(context);
		mListener = null;
		mInitialBg = 0;
		mCurBg = mInitialBg;
	}
	
	public BgSelectionDialog(Context context, OnBgChangedListener l, long bgIndex){
		super(context);
		mListener = l;
		// Whatever ensureIndex returns becomes both the starting selection and the value OK
		// reports if the gallery is never moved.
		mInitialBg = BgManager.ensureIndex(bgIndex);
		mCurBg = mInitialBg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bg_selection);
		
		mGallery = (Gallery)findViewById(R.id.idBgGallery);
		mGallery.setAdapter(new BgAdapter(this));
		mGallery.setOnItemSelectedListener(this);
		// With fling callbacks off, the gallery reports a selection only once it settles, so a
		// fast swipe does not send onBgChanged for every thumbnail it passes.
		mGallery.setCallbackDuringFling(false);
		// The long index is narrowed to an int gallery position, after the selection listener is
		// registered.
		mGallery.setSelection((int)mInitialBg);
		String text = getContext().getString(android.R.string.ok);
		setButton(DialogInterface.BUTTON_POSITIVE, text, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){				
				if (mListener != null) mListener.onOk(mCurBg);
			}
		});	
		
		text = getContext().getString(android.R.string.cancel);
		setButton(DialogInterface.BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				if (mListener != null) mListener.onCancel();
			}
		});
		
		setOnCancelListener(new  DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog){
				if (mListener != null) mListener.onCancel();
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			// the background index is the gallery position, not the item id
			if(mListener != null){
				mCurBg = position;
				mListener.onBgChanged(position);
			}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	public interface OnBgChangedListener{
		void onOk(long bgId);
		void onCancel();
		void onBgChanged(long bgId);
	}

	
	/**
	 * Positions double as background indexes, so item and id both return the position itself.
	 */
	private class BgAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		BgAdapter(BgSelectionDialog dialog) {
			mLayoutInflater = dialog.getLayoutInflater();
		}

		public int getCount() {
			return BgManager.getCount();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = null;			
			if (convertView == null) {
				// The root of bg_selection_item must be an ImageView, since both fresh and
				// recycled views are cast to it.
				image = (ImageView) mLayoutInflater.inflate(R.layout.bg_selection_item, parent, false);								
			} else {
				image = (ImageView) convertView;
			}
			
			image.setImageResource(BgManager.getBigbg_t(position));
			return image;
		}
	}
}
