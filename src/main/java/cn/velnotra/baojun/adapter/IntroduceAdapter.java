/*
 * Shows a list of full-row car pictures from an array of drawable ids, and lets the first row
 * switch between two built-in picture sets. When row 0 shows the first image of either set, two
 * buttons appear on it. Clicking one replaces mPic with the chosen set and calls
 * notifyDataSetChanged, so the list redraws with the new count and images. Every other row hides
 * the buttons.
 */
package cn.velnotra.baojun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import cn.velnotra.baojun.R;

public class IntroduceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Holds the drawable ids currently shown; it starts as the constructor's array and is later
	 * replaced by one of the two sets below.
	 */
	private int[] mPic;

	/**
	 * Five images; its first entry is what marks row 0 as showing this set.
	 */
	private int[] mCar610CrossTwo = new int[] { R.drawable.cross_1, R.drawable.cross_2, R.drawable.cross_3, R.drawable.cross_4,
	                                            R.drawable.cross_5 };
	/**
	 * Twenty images; its first entry marks row 0 as showing this set.
	 */
	private int[] mCar610 = new int[] { R.drawable.baojun_610_0, R.drawable.baojun_610_1, R.drawable.baojun_610_2,
	                                    R.drawable.baojun_610_3, R.drawable.baojun_610_4, R.drawable.baojun_610_5,
	                                    R.drawable.baojun_610_6, R.drawable.baojun_610_7, R.drawable.baojun_610_8,
	                                    R.drawable.baojun_610_9, R.drawable.baojun_610_10, R.drawable.baojun_610_11,
	                                    R.drawable.baojun_610_12, R.drawable.baojun_610_13, R.drawable.baojun_610_14,
	                                    R.drawable.baojun_610_15, R.drawable.baojun_610_16, R.drawable.baojun_610_17,
	                                    R.drawable.baojun_610_18, R.drawable.baojun_610_19 };

	public IntroduceAdapter(Context context, int[] pic) {
		mInflater = LayoutInflater.from(context);
		mPic = pic;
	}

	@Override
	public int getCount() {
		return mPic.length;
	}

	@Override
	public Object getItem(int position) {
		return mPic[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_introduce, null);
			holder = new ViewHolder();

			holder.mPicIv = (ImageView) convertView.findViewById(R.id.iv_introduce_item);
			holder.btn_1 = (Button) convertView.findViewById(R.id.item_btn_1);
			holder.btn_2 = (Button) convertView.findViewById(R.id.item_btn_2);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tag is set after both branches, so a new row stores its holder and a reused row
		// keeps it.
		convertView.setTag(holder);

		int pic = mPic[position];
		holder.mPicIv.setBackgroundResource(pic);

		// Only row 0 can show buttons, and only when its picture is the first image of a known
		// set; the cross set is tested first, and each set gives the buttons different
		// backgrounds.
		if (position == 0 && pic == mCar610CrossTwo[position]) {

			holder.btn_1.setVisibility(View.VISIBLE);
			holder.btn_2.setVisibility(View.VISIBLE);

			holder.btn_1.setBackgroundResource(R.drawable.btn_610_1);
			holder.btn_2.setBackgroundResource(R.drawable.btn_610cross_2x);

			// Both buttons share one listener class, which tells them apart by view id.
			holder.btn_1.setOnClickListener(new ClickListener());
			holder.btn_2.setOnClickListener(new ClickListener());

		} else if (position == 0 && pic == mCar610[position]) {

			holder.btn_1.setVisibility(View.VISIBLE);
			holder.btn_2.setVisibility(View.VISIBLE);

			holder.btn_1.setBackgroundResource(R.drawable.btn_610_2);
			holder.btn_2.setBackgroundResource(R.drawable.btn_610cross_1);

			holder.btn_1.setOnClickListener(new ClickListener());
			holder.btn_2.setOnClickListener(new ClickListener());
		} else {

			// Hiding the buttons matters because a recycled row-0 view would otherwise keep them
			// visible on another row.
			holder.btn_1.setVisibility(View.GONE);
			holder.btn_2.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Dispatches on the clicked view's id: item_btn_1 switches to mCar610 and item_btn_2 to
	 * mCar610CrossTwo. For example, from the five-image cross set, tapping item_btn_1 grows the
	 * list to twenty rows. Any other id does nothing.
	 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.item_btn_1:
					mPic = new int[] {};
					mPic = mCar610;
					// The qualified this reaches the outer adapter, whose observers then rebuild
					// the list from the new array.
					IntroduceAdapter.this.notifyDataSetChanged();

					break;
				case R.id.item_btn_2:
					mPic = new int[] {};
					mPic = mCar610CrossTwo;

					IntroduceAdapter.this.notifyDataSetChanged();
					break;

				default:
					break;
			}
		}
	}

	private class ViewHolder {
		private ImageView mPicIv;
		private Button btn_1;
		private Button btn_2;
	}

}
