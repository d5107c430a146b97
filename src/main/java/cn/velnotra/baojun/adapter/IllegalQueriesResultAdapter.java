/*
 * Lists violation query results, each row showing time, address, content, fine and score. setData
 * replaces the list, turning null into empty, and notifies the view; the constructor goes through
 * it too. getView fills the cached views and then picks a background by position so the first row,
 * the last row and the rows between get different drawables.
 */
package cn.velnotra.baojun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnotra.baojun.R;
import cn.velnotra.baojun.model.IllegalQueriesResult;

import java.util.ArrayList;

public class IllegalQueriesResultAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<IllegalQueriesResult> mIllegalQueriesResultList;

	public IllegalQueriesResultAdapter(Context context,
			ArrayList<IllegalQueriesResult> illegalQueriesResultList) {
		this.mLayoutInflater = LayoutInflater.from(context);
		setData(illegalQueriesResultList);
	}
	
	public void setData(ArrayList<IllegalQueriesResult> illegalQueriesResultList){
		//如果要设置的列表为空，创建一张空列表
		if(illegalQueriesResultList == null){
			this.mIllegalQueriesResultList = new ArrayList<IllegalQueriesResult>();
		}else{
			this.mIllegalQueriesResultList = illegalQueriesResultList;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mIllegalQueriesResultList.size();
	}

	@Override
	public Object getItem(int position) {
		return mIllegalQueriesResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_lllegalqueriesresult,
					null);
			viewHolder = new ViewHolder();
			viewHolder.mDateTv = (TextView) convertView.findViewById(R.id.tv_item_datetwo);
			viewHolder.mLocationTv = (TextView) convertView.findViewById(R.id.tv_item_locationtwo);
			viewHolder.mContentTv = (TextView) convertView.findViewById(R.id.tv_item_violate_regulationstwo);
			viewHolder.mPunishMoneyTv = (TextView) convertView.findViewById(R.id.tv_punish_money);
			viewHolder.mPunishFractionTv = (TextView) convertView.findViewById(R.id.tv_punish_fraction);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        // Tagging after both branches stores the holder on a freshly inflated row; a recycled row
        // is re-tagged with its existing holder.
        convertView.setTag(viewHolder);
		IllegalQueriesResult illegalQueriesResult = mIllegalQueriesResultList.get(position);
		
		viewHolder.mDateTv.setText(illegalQueriesResult.getTime());
		viewHolder.mLocationTv.setText(illegalQueriesResult.getAddress());
		viewHolder.mContentTv.setText(illegalQueriesResult.getContent());
		viewHolder.mPunishMoneyTv.setText(illegalQueriesResult.getPrice());
		viewHolder.mPunishFractionTv.setText(illegalQueriesResult.getScore());
		// For three results, position 0 gets the top drawable, 1 the middle one and 2 the bottom
		// one. With a single result, position 0 is both first and last and the first branch wins,
		// so only the top drawable is used. The background is set on every bind because a recycled
		// row keeps the background of the position it showed before.
		if(position == 0){
			convertView.setBackgroundResource(R.drawable.violation_bg_list_t);
		}
		else if(position == mIllegalQueriesResultList.size() - 1){
			convertView.setBackgroundResource(R.drawable.violation_bg_list_b);
		}else{
			convertView.setBackgroundResource(R.drawable.violation_bg_list_c);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mDateTv;
		private TextView mLocationTv;
		private TextView mContentTv;
		private TextView mPunishMoneyTv;
		private TextView mPunishFractionTv;
	}

}
