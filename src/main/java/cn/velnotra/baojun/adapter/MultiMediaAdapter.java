/*
 * Turns Medias models into list rows showing an image, a title, and a labelled date and size. The
 * constructor and setDataList both turn a null list into an empty one, but only setDataList
 * notifies the view. getView inflates or reuses a row through a cached holder, then fills it for
 * the position.
 */
package cn.velnotra.baojun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnotra.baojun.R;
import cn.velnotra.baojun.model.Medias;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class MultiMediaAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<Medias> mMediasList;

	public MultiMediaAdapter(Context context, ArrayList<Medias> mediasList) {

		mLayoutInflater = LayoutInflater.from(context);

		if (mediasList == null) {
			mMediasList = new ArrayList<Medias>();
		} else {
			mMediasList = mediasList;
		}
	}

	/**
	 * Holds the caller's list by reference, so later changes to it show after the next notify.
	 */
	public void setDataList(ArrayList<Medias> mediasList) {

		if (mediasList == null) {
			mMediasList = new ArrayList<Medias>();
		} else {
			mMediasList = mediasList;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMediasList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMediasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.item_multimedia, null);
			holder = new ViewHolder();

			holder.mPicIv = (SmartImageView) convertView.findViewById(R.id.iv_pic);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mSizeTv = (TextView) convertView.findViewById(R.id.tv_size);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder is stored on both branches, so newly inflated rows can be reused.
		convertView.setTag(holder);

		Medias medias = mMediasList.get(position);

        // The drawable is the fallback shown if the URL fails to load; it is set on every bind
        // since rows are reused.
        holder.mPicIv.setImageUrl(medias.getPic(), R.drawable.drive);
		holder.mTitleTv.setText(medias.getTitle());
		// The labels "时间 : " and "大小 : " are prefixed to the raw model values without any
		// formatting.
		holder.mTimeTv.setText("时间 : " + medias.getDate());
		holder.mSizeTv.setText("大小 : " + medias.getSize());

		return convertView;
	}

	private class ViewHolder {
		SmartImageView mPicIv;
		TextView mTitleTv;
		TextView mTimeTv;
		TextView mSizeTv;
	}

}
