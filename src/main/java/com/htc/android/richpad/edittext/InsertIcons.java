/*
 * Shows the large smiley icons in a grid and hands the position of the tapped one back to the
 * activity that started this screen. onCreate sets this activity as the grid's click listener and
 * fills the grid from IconAdapter. A tap puts the position into the result under
 * Smileys.EXTRA_ICON_POS with RESULT_OK and closes the screen. onDestroy detaches the adapter
 * before releasing the grid's drawables.
 */
package com.htc.android.richpad.edittext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.htc.android.richpad.R;
import com.htc.android.richpad.Utils;

public class InsertIcons extends Activity implements AdapterView.OnItemClickListener {
	private GridView mGridView = null;

	private IconAdapter mIconAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inserticon_gridview);
		mGridView = (GridView) findViewById(R.id.idIcons);
		mGridView.setOnItemClickListener(this);
		mIconAdapter = new IconAdapter(this);
		mGridView.setAdapter(mIconAdapter);
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		Intent i = new Intent();
		// The grid lists Smileys.sBigIconIds in order, so the position is also the smiley's index
		// in Smileys.
		i.putExtra(Smileys.EXTRA_ICON_POS, pos);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The adapter is detached before Utils.unbindViewDrawable runs on the grid.
		mGridView.setAdapter(null);
		mIconAdapter = null;
		Utils.unbindViewDrawable(mGridView);
		super.onDestroy();
	}

	public class IconAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		public IconAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One cell per large icon, which is 35 cells.
			return Smileys.sBigIconIds.length;
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled cell is reused as it is; only its image is set again below.
			if (v == null) {
				v = mInflater.inflate(R.layout.inserticon_item, parent, false);
			}
			ImageView vImage = (ImageView) v.findViewById(R.id.idIcon);
			vImage.setImageResource(Smileys.getBigSmileyResource(pos));
			return v;
		}
	}
}
