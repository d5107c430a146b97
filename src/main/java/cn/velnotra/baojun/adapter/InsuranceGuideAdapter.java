/*
 * Feeds a ListView of guide articles from a list of InsuranceGuide models, each row showing a
 * remote image, a title, an HTML-rendered summary and a date. updateInsuranceGuideList swaps in a
 * new list and notifies the attached view. The constructor routes through it, so a null list
 * becomes an empty one. getView reuses the cached holder when it is given a recycled view.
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
import cn.velnotra.baojun.model.InsuranceGuide;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class InsuranceGuideAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<InsuranceGuide> mInsuranceGuideList;

	public InsuranceGuideAdapter(Context context, ArrayList<InsuranceGuide> insuranceGuideList) {
		mInflater = LayoutInflater.from(context);
		updateInsuranceGuideList(insuranceGuideList);
	}

	/**
	 * Keeps the caller's list by reference rather than copying it, so later changes to that list
	 * appear after the next notifyDataSetChanged; null becomes an empty list, so getCount returns
	 * 0 instead of throwing.
	 */
	public void updateInsuranceGuideList(ArrayList<InsuranceGuide> insuranceGuideList) {

		if (insuranceGuideList == null) {
			mInsuranceGuideList = new ArrayList<InsuranceGuide>();
		} else {
			mInsuranceGuideList = insuranceGuideList;
		}

		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return mInsuranceGuideList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInsuranceGuideList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_insuranceguide, null);

			holder = new ViewHolder();

			holder.mPicIv = (SmartImageView) convertView.findViewById(R.id.siv_insuranceguide_icon);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_insuranceguide_title);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.tv_insuranceguide_content);
			holder.mDateTv = (TextView) convertView.findViewById(R.id.tv_insuranceguide_date);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InsuranceGuide insuranceGuide = mInsuranceGuideList.get(position);

		// SmartImageView loads the URL itself; because rows are recycled, the URL must be set on
		// every bind or a row would keep the previous item's picture.
		holder.mPicIv.setImageUrl(insuranceGuide.getPic());
		holder.mTitleTv.setText(insuranceGuide.getTitle());
		// The summary may carry HTML markup, which Html.fromHtml turns into styled text instead of
		// showing the tags.
		holder.mContentTv.setText(Html.fromHtml(insuranceGuide.getShort()));
		holder.mDateTv.setText(insuranceGuide.getDate());

		return convertView;
	}

	private class ViewHolder {

		SmartImageView mPicIv;
		TextView mTitleTv;
		TextView mContentTv;
		TextView mDateTv;

	}

}
