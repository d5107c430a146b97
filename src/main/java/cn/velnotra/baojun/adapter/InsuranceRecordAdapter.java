/*
 * Binds InsuranceRecord models to list rows showing the insurer, the policy code and the validity
 * period. updateInsuranceRecordList is the single entry for data, used by the constructor too, so
 * a null list always becomes an empty one. getView inflates a row once, caches its text views in a
 * holder and rebinds them for each position.
 */
package cn.velnotra.baojun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnotra.baojun.R;
import cn.velnotra.baojun.model.InsuranceRecord;

import java.util.ArrayList;

public class InsuranceRecordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<InsuranceRecord> mInsuranceRecordList;

	public InsuranceRecordAdapter(Context context, ArrayList<InsuranceRecord> insuranceRecordList) {
		mInflater = LayoutInflater.from(context);
		updateInsuranceRecordList(insuranceRecordList);
	}

	/**
	 * Stores the caller's list by reference, not a copy, then notifies so the list view re-reads
	 * getCount and redraws the visible rows.
	 */
	public void updateInsuranceRecordList(ArrayList<InsuranceRecord> insuranceRecordList) {

		if (insuranceRecordList == null) {
			mInsuranceRecordList = new ArrayList<InsuranceRecord>();
		} else {
			mInsuranceRecordList = insuranceRecordList;
		}

		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return mInsuranceRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInsuranceRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions and shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise its stored holder
		// is reused.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_insurancerecord, null);

			holder = new ViewHolder();

			holder.mCompanyTv = (TextView) convertView.findViewById(R.id.tv_insurancerecord_company);
			holder.mCodeTv = (TextView) convertView.findViewById(R.id.tv_insurancerecord_code);
			holder.mValidateTv = (TextView) convertView.findViewById(R.id.tv_insurancerecord_validate);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InsuranceRecord insuranceRecord = mInsuranceRecordList.get(position);

		holder.mCompanyTv.setText(insuranceRecord.getInsurance());
		holder.mCodeTv.setText(insuranceRecord.getCode());
		// The validity text joins the start and end with "至", so a start of A and an end of B
		// display as "A至B".
		holder.mValidateTv.setText(insuranceRecord.getStartdate() + "至" + insuranceRecord.getEnddate());

		return convertView;
	}

	private class ViewHolder {
		TextView mCompanyTv;
		TextView mCodeTv;
		TextView mValidateTv;
	}

}
