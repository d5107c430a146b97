/*
 * Lists IllegalQueries entries as single-text rows showing each entry's type. Data arrives through
 * setData, which the constructor also calls and which turns a null list into an empty one, and
 * rows are recycled with a holder in the view's tag.
 */
package cn.velnotra.baojun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnotra.baojun.R;
import cn.velnotra.baojun.model.IllegalQueries;

import java.util.ArrayList;

public class IllegalQueriesAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<IllegalQueries> mIllegalQueriesList;

	public IllegalQueriesAdapter(Context context,
			ArrayList<IllegalQueries> illegalQueriesList) {
		this.mLayoutInflater = LayoutInflater.from(context);
		setData(illegalQueriesList);
	}
	
	public void setData(ArrayList<IllegalQueries> illegalQueriesList){
		//如果要设置的列表为空，创建一张空列表
		if(illegalQueriesList == null){
			this.mIllegalQueriesList = new ArrayList<IllegalQueries>();
		}else{
			this.mIllegalQueriesList = illegalQueriesList;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mIllegalQueriesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mIllegalQueriesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The extra tag check means a reused view that carries no holder is inflated afresh rather
		// than yielding a null holder and failing on setText.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_lllegalqueries,
					null);
			viewHolder = new ViewHolder();
			viewHolder.mCarName = (TextView) convertView.findViewById(R.id.tv_carname);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        // Tagging after both branches stores the new holder on fresh rows; on recycled rows it
        // rewrites the same holder.
        convertView.setTag(viewHolder);
		IllegalQueries illegalQueries = mIllegalQueriesList.get(position);
		
		// The text view receives the entry's type.
		viewHolder.mCarName.setText(illegalQueries.getType());
		return convertView;
	}

	private class ViewHolder {
		private TextView mCarName;
	}

}
