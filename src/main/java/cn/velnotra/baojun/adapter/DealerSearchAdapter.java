/*
 * Shows a list of dealers with company, address and telephone, plus three image buttons per row.
 * getView does not handle clicks itself; instead it stores a value in each button's tag, namely
 * the row position, a map point and the company name, so whoever handles the click can tell which
 * dealer the button belongs to. The list can be swapped through updateDealerList, which the
 * constructor also uses.
 */
package cn.velnotra.baojun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velnotra.baojun.R;
import cn.velnotra.baojun.model.Dealer;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class DealerSearchAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Dealer> mDealerList;

	public DealerSearchAdapter(Context context, ArrayList<Dealer> dealerList) {
		mInflater = LayoutInflater.from(context);
		updateDealerList(dealerList);
	}

	/**
	 * A null list becomes an empty one so getCount and getView need no null checks; a non-null
	 * list is kept by reference, so the caller's later changes to it appear after the next notify.
	 */
	public void updateDealerList(ArrayList<Dealer> dealerList) {
		if (dealerList == null) {
			mDealerList = new ArrayList<Dealer>();
		} else {
			mDealerList = dealerList;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDealerList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDealerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dealersearch, null);
			viewHolder = new ViewHolder();
			viewHolder.mCompanyTv = (TextView) convertView
					.findViewById(R.id.tv_dealersearch_company);
			viewHolder.mAddrTv = (TextView) convertView
					.findViewById(R.id.tv_dealersearch_addr);
			viewHolder.mTelTv = (TextView) convertView
					.findViewById(R.id.tv_dealersearch_tel_content);
			viewHolder.mTelIbtn = (ImageButton) convertView
					.findViewById(R.id.ibtn_dealersearch_tel);
			viewHolder.mNaviIbtn = (ImageButton) convertView
					.findViewById(R.id.ibtn_dealersearch_navi);
			viewHolder.mTestDriveIbtn = (ImageButton) convertView
					.findViewById(R.id.ibtn_dealersearch_testdrive);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Dealer dealer = mDealerList.get(position);
		// Button tags are set on every bind, not only on inflation, because a recycled row must
		// point at its new dealer.
		viewHolder.mTelIbtn.setTag(position);
		// The point is built from degrees scaled by one million and cast to int, which truncates
		// toward zero: a latitude of 22.5 becomes 22500000.
		viewHolder.mNaviIbtn.setTag(new GeoPoint((int) (dealer.getLatitude() * 1E06), (int) (dealer.getLongitude() * 1E06)));
		viewHolder.mTestDriveIbtn.setTag(dealer.getCompany());
		
		viewHolder.mCompanyTv.setText(dealer.getCompany());
		viewHolder.mAddrTv.setText(dealer.getAddress());
		viewHolder.mTelTv.setText(dealer.getTel());
		return convertView;
	}

	private class ViewHolder {
		private TextView mCompanyTv;
		private TextView mAddrTv;
		private TextView mTelTv;
		private ImageButton mTelIbtn;
		private ImageButton mNaviIbtn;
		private ImageButton mTestDriveIbtn;
	}
}
