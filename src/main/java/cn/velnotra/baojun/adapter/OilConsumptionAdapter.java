/*
 * Supplies the rows of a list of fuel records. The constructor or setData holds a list of
 * OilConsumption items, and getCount and getItem read it by position. getView fills one recycled
 * or newly inflated row with the record's date, mileage and cost. A ViewHolder stored as the row's
 * tag keeps the three TextViews, so a reused row skips the findViewById lookups.
 */
package cn.velnotra.baojun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnotra.baojun.R;
import cn.velnotra.baojun.model.OilConsumption;

import java.util.ArrayList;

public class OilConsumptionAdapter extends BaseAdapter {
	/**
	 * Never null: a null argument to the constructor or setData becomes an empty list, so getCount
	 * returns 0 instead of throwing.
	 */
	private ArrayList<OilConsumption> mOilConsumptionList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public OilConsumptionAdapter(Context context,
			ArrayList<OilConsumption> oilConsumptionList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		if (oilConsumptionList == null) {
			mOilConsumptionList = new ArrayList<OilConsumption>();
		} else {
			mOilConsumptionList = oilConsumptionList;
		}
	}

	/**
	 * Stores the caller's list reference as given, then tells the attached view to redraw all
	 * rows.
	 */
	public void setData(ArrayList<OilConsumption> oilConsumptionList) {
		if (oilConsumptionList == null) {
			mOilConsumptionList = new ArrayList<OilConsumption>();
		} else {
			mOilConsumptionList = oilConsumptionList;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mOilConsumptionList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOilConsumptionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		if(convertView == null) {
			view = mLayoutInflater.inflate(R.layout.item_oilconsumption,
					null);
			viewHolder = new ViewHolder();
			viewHolder.mDateTv = (TextView) view.findViewById(R.id.tv_date);
			viewHolder.mTotalKilometerTv = (TextView) view
					.findViewById(R.id.tv_total_kilometer);
			viewHolder.mMoneyTv = (TextView) view.findViewById(R.id.tv_money);
		} else {
			view = convertView;
			// A recycled row already carries the holder that was tagged onto it when it was first
			// inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		view.setTag(viewHolder);
		
		OilConsumption oilConsumption = mOilConsumptionList.get(position);
		viewHolder.mDateTv.setText(oilConsumption.getTime());
		// The mileage is formatted to two decimals in the default locale, so 12.345 becomes
		// "12.35", and is then placed between the label and unit strings.
		viewHolder.mTotalKilometerTv.setText(mContext.getResources().getString(R.string.oilconsumption_adapter_mileage) + String.format("%.2f", oilConsumption.getKilometer()) + mContext.getResources().getString(R.string.oilconsumption_adapter_kilometer));
		viewHolder.mMoneyTv.setText(String.format("%.2f", oilConsumption.getTotalMoney()) + mContext.getResources().getString(R.string.oilconsumption_adapter_yuan));
		
		return view;
	}
	
	private class ViewHolder {
		private TextView mDateTv;
		private TextView mTotalKilometerTv;
		private TextView mMoneyTv;
	}

}
