/*
 * Builds a fixed list of insurers for a ListView from three parallel arrays filled in the
 * constructor: an icon resource, a display name and a phone number, all indexed by row position.
 * getView inflates a row or reuses a recycled one, fills it from the arrays at that index and tags
 * the phone text and the call icon with the position. getInsuranceCompanyName and
 * getInsuranceCompanyTel read the same index, so code holding a tagged position can look up that
 * row's number.
 */
package cn.velnotra.baojun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnotra.baojun.R;

public class InsuranceCompanyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Parallel to mInsuranceNames and mInsuranceTels: entry i of each belongs to the same row, so
	 * adding, removing or reordering an insurer must change all three arrays at the same index.
	 */
	private int[] mInsuranceIcons;
	private String[] mInsuranceNames;
	private String[] mInsuranceTels;

    public InsuranceCompanyAdapter(Context context) {

		mInflater = LayoutInflater.from(context);

		// The order here does not follow the numbers in the resource names; it follows the name
		// order below, and that pairing must be kept when editing.
		mInsuranceIcons = new int[] { R.drawable.inscom_img_11,
		                              R.drawable.inscom_img_12, R.drawable.inscom_img_13,
		                              R.drawable.inscom_img_14, R.drawable.inscom_img_15,
		                              R.drawable.inscom_img_06, R.drawable.inscom_img_07,
		                              R.drawable.inscom_img_08, R.drawable.inscom_img_09,
		                              R.drawable.inscom_img_16, R.drawable.inscom_img_17,
		                              R.drawable.inscom_img_18, R.drawable.inscom_img_19,
		                              R.drawable.inscom_img_20, R.drawable.inscom_img_01,
		                              R.drawable.inscom_img_02, R.drawable.inscom_img_03,
		                              R.drawable.inscom_img_04, R.drawable.inscom_img_05,
		                              R.drawable.inscom_img_22, R.drawable.inscom_img_23,
		                              R.drawable.inscom_img_24, R.drawable.inscom_img_25, };

		mInsuranceNames = new String[] { "平安车险", "人保车险", "太保车险", "中联车险",
		                                         "天安车险", "大地车险", "永安车险", "安邦车险",
		                                         "华安保险", "太平保险", "阳光保险", "华泰保险",
		                                         "大众保险", "亚美保险", "永城保险", "都邦保险",
		                                         "天平保险", "阳光相互保险", "安华保险", "三星财产保险",
		                                         "安联保险", "中银保险", "渤海保险" };

		mInsuranceTels = new String[] { "95511", "95518", "95500", "95585",
		                                        "95505", "95590", "95502", "95569",
		                                        "95556", "95529", "95510", "95509",
		                                        "95507", "4008208858", "95552", "4008895586",
		                                        "95550", "400735555", "95105667", "4009333000",
		                                        "4008883636", "4006995566", "4006116666" };

	}

	/**
	 * No bounds check is made, so a position outside 0 to getCount()-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getInsuranceCompanyName(int position) {
		return mInsuranceNames[position];
	}

	public String getInsuranceCompanyTel(int position) {
		return mInsuranceTels[position];
	}

	@Override
	public int getCount() {
		// The row count comes from the names array alone, so if the icon or phone array were
		// shorter, getView would throw for the last rows.
		return mInsuranceNames.length;
	}

	@Override
	public Object getItem(int position) {
		return mInsuranceNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_insurancecompany, null);
			holder = new ViewHolder();

			holder.mIconIv = (ImageView) convertView.findViewById(R.id.iv_insurancecompany_icon);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_insurancecompany_name);
			holder.mTelTv = (TextView) convertView.findViewById(R.id.tv_insurancecompany_tel);
			holder.mCallIv = (ImageView) convertView.findViewById(R.id.iv_insurancecompany_call);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Position tags are rewritten on every bind because a recycled row still carries the tag
		// of the row it last showed.
		holder.mTelTv.setTag(position);

		holder.mIconIv.setImageResource(mInsuranceIcons[position]);
		holder.mNameTv.setText(mInsuranceNames[position]);
		// Only the displayed text carries the label prefix; getInsuranceCompanyTel returns the
		// bare number.
		holder.mTelTv.setText("电话 : " + mInsuranceTels[position]);
		holder.mCallIv.setTag(position);

		return convertView;
	}

	/**
	 * Caches the child views, looked up once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {
		private ImageView mIconIv;
		private TextView mNameTv;
		private TextView mTelTv;
		private ImageView mCallIv;
	}

}
