/*
 * Adapts Maintenances models to list rows showing an image, a title and an HTML summary. The list
 * comes from the constructor or from setDataList, and both turn null into an empty list. getView
 * reuses or inflates a row, then loads the picture from a URL with a local fallback drawable.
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
import cn.velnotra.baojun.model.Maintenances;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class MaintenancesAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<Maintenances> mMaintenancesList;

	/**
	 * No notifyDataSetChanged is called here because the adapter is still being built and no list
	 * view is observing it yet.
	 */
	public MaintenancesAdapter(Context context, ArrayList<Maintenances> maintenancesList) {

		mLayoutInflater = LayoutInflater.from(context);

		if (maintenancesList == null) {
			mMaintenancesList = new ArrayList<Maintenances>();
		} else {
			mMaintenancesList = maintenancesList;
		}
	}

	/**
	 * Holds the caller's list by reference and tells the attached view to re-query the count and
	 * rows.
	 */
	public void setDataList(ArrayList<Maintenances> maintenancesList) {

		if (maintenancesList == null) {
			mMaintenancesList = new ArrayList<Maintenances>();
		} else {
			mMaintenancesList = maintenancesList;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMaintenancesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMaintenancesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.item_maintenances, null);
			holder = new ViewHolder();

			holder.mMaintenancesPicIv = (SmartImageView) convertView.findViewById(R.id.iv_maintenances_pic);
			holder.mMaintenancesTitleTv = (TextView) convertView.findViewById(R.id.tv_maintenances_title);
			holder.mMaintenancesContentTv = (TextView) convertView.findViewById(R.id.tv_maintenances_content);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is done on both branches, so a freshly inflated row stores its holder for later
		// reuse.
		convertView.setTag(holder);

		Maintenances maintenances = mMaintenancesList.get(position);

        // The second argument is the drawable shown when the image cannot be loaded; the call runs
        // on every bind because rows are recycled.
        holder.mMaintenancesPicIv.setImageUrl(maintenances.getPic(), R.drawable.drive);

		holder.mMaintenancesTitleTv.setText(maintenances.getTitle());
		// Html.fromHtml renders any markup in the summary as styled text.
		holder.mMaintenancesContentTv.setText(Html.fromHtml(maintenances.getShort()));

		return convertView;
	}

	private class ViewHolder {
		SmartImageView mMaintenancesPicIv;
		TextView mMaintenancesTitleTv;
		TextView mMaintenancesContentTv;
	}

}
