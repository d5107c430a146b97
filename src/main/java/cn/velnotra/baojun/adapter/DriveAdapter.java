/*
 * Lists Drive items, each row with a picture loaded from a URL, an HTML summary, a title and a
 * date. The list is given in the constructor or replaced with setData; both turn null into an
 * empty list, but only setData calls notifyDataSetChanged. Rows are recycled with a holder kept in
 * the view's tag.
 */
package cn.velnotra.baojun.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnotra.baojun.R;
import cn.velnotra.baojun.model.Drive;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class DriveAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<Drive> mDriveList;

	public DriveAdapter(Context context, ArrayList<Drive> driveList) {
		this.mLayoutInflater = LayoutInflater.from(context);
		if (driveList == null) {
			this.mDriveList = new ArrayList<Drive>();
		} else {
			this.mDriveList = driveList;
		}
	}

	public void setData(ArrayList<Drive> driveList) {
		if (driveList == null) {
			this.mDriveList = new ArrayList<Drive>();
		} else {
			this.mDriveList = driveList;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDriveList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDriveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_drive, null);
			viewHolder = new ViewHolder();
			viewHolder.mPicIv = (SmartImageView) convertView
					.findViewById(R.id.iv_drive_pic);
			viewHolder.mContentTv = (TextView) convertView
					.findViewById(R.id.tv_drive_content);
			viewHolder.mTitleTv = (TextView) convertView
					.findViewById(R.id.tv_drive_title);
			viewHolder.mDateTv = (TextView) convertView
					.findViewById(R.id.tv_drive_date);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The tag is set after both branches, so a freshly inflated row gets its holder and a
		// recycled row is simply re-tagged with the holder it already had.
		convertView.setTag(viewHolder);

		Drive drive = mDriveList.get(position);

		// The second argument is the drawable resource the image view falls back to for this row's
		// picture.
		viewHolder.mPicIv.setImageUrl(drive.getPic(), Integer.valueOf(R.drawable.drive));
		// The summary is parsed as HTML so its markup is rendered as styled text instead of
		// showing literal tags.
		viewHolder.mContentTv.setText(Html.fromHtml(drive.getShort()));
		viewHolder.mTitleTv.setText(drive.getTitle());
		viewHolder.mDateTv.setText(drive.getDate());

		return convertView;
	}

	private class ViewHolder {
		private SmartImageView mPicIv;
		private TextView mContentTv;
		private TextView mTitleTv;
		private TextView mDateTv;
	}

}
