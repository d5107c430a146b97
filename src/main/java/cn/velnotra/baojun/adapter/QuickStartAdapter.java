/*
 * Fills an adapter view with quick-start icons taken from an array of drawable ids. Up to three
 * positions, held in mQuickStart1 to mQuickStart3, are drawn disabled and dimmed.
 * updateQuickStartList replaces those three positions and redraws. A long press on an icon starts
 * a drag that carries the icon's position as text.
 */
package cn.velnotra.baojun.adapter;

import android.content.ClipData;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.velnotra.baojun.R;
import cn.velnotra.baojun.utils.Log;

public class QuickStartAdapter extends BaseAdapter {
	private static final String TAG = "QuickStartAdapter";
	private LayoutInflater mInflater;
	private int[] mQuickStartArray;
	/**
	 * These are row positions to dim. A value outside 0 to length-1 simply matches no row.
	 */
	private int mQuickStart1;
	private int mQuickStart2;
	private int mQuickStart3;
	
	public QuickStartAdapter(Context context, int[] quickStartArray, int quickStart1, int quickStart2, int quickStart3) {
		mInflater = LayoutInflater.from(context);
		mQuickStartArray = quickStartArray;
		mQuickStart1 = quickStart1;
		mQuickStart2 = quickStart2;
		mQuickStart3 = quickStart3;
	}
	
	public void updateQuickStartList(int quickStart1, int quickStart2, int quickStart3) {
		mQuickStart1 = quickStart1;
		mQuickStart2 = quickStart2;
		mQuickStart3 = quickStart3;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mQuickStartArray.length;
	}

	@Override
	public Object getItem(int position) {
		return mQuickStartArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if(convertView == null) {
			imageView = (ImageView) mInflater.inflate(R.layout.item_setting, null);
			// The listener is attached only once, at inflation, and reads the tag at press time. A
			// recycled view therefore reports the position it currently shows, not the one it was
			// created for.
			imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					int index = (Integer) v.getTag();
					Log.debug(TAG, "index = " + index);
					// The clip holds the position as text, so position 4 becomes "4". The pressed
					// view itself is passed as the drag's local state.
					ClipData data = ClipData.newPlainText("quickstart", String.valueOf(index));
					v.startDrag(data, new View.DragShadowBuilder(v), v,
		                    0);
					return true;
				}
				
			});
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setTag(position);
		if(position == mQuickStart1 || position == mQuickStart2 || position == mQuickStart3) {
			imageView.setEnabled(false);
			// An alpha of 127 out of 255 draws the icon at about half opacity.
			imageView.setAlpha(127);
		} else {
			imageView.setEnabled(true);
			imageView.setAlpha(255);
		}
		imageView.setImageResource(mQuickStartArray[position]);
		return imageView;
	}

}
