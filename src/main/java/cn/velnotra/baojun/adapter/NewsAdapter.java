/*
 * Lists News items with an image, a name and an optional HTML abstract. The constructor goes
 * through setData, so a null list becomes empty and the data always enters one way. getView
 * inflates a fresh row whenever the offered view has no holder, then binds the image, the name and
 * the abstract for the position.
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
import cn.velnotra.baojun.model.News;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<News> mNewsList;

	public NewsAdapter(Context context, ArrayList<News> newsList) {
		mLayoutInflater = LayoutInflater.from(context);
		setData(newsList);
	}

	/**
	 * Keeps the caller's list by reference and asks the attached view to redraw.
	 */
	public void setData(ArrayList<News> newsList) {
		
		if (newsList == null) {
			mNewsList = new ArrayList<News>();
		} else {
			mNewsList = newsList;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A view without a tag is inflated fresh as well, so the holder read below is never null.
		if (convertView == null || convertView.getTag() == null) {

			convertView = mLayoutInflater.inflate(R.layout.item_news, null);
			holder = new ViewHolder();

			holder.mPicIv = (SmartImageView) convertView.findViewById(R.id.iv_news_pic);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.tv_news_content);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		convertView.setTag(holder);

		News news = mNewsList.get(position);

        // The news drawable is shown when the picture URL cannot be loaded.
        holder.mPicIv.setImageUrl(news.getPic(), R.drawable.news);
		holder.mTitleTv.setText(news.getName());

		// An empty abstract and the literal text "null" both leave the content blank, so the word
		// "null" is never displayed; anything else is rendered as HTML.
		if (news.getAbstract().equals("") || news.getAbstract().equals("null")) {
			holder.mContentTv.setText("");
		} else {
			holder.mContentTv.setText(Html.fromHtml(news.getAbstract()));
		}

		return convertView;
	}

	private class ViewHolder {
		SmartImageView mPicIv;
		TextView mTitleTv;
		TextView mContentTv;
	}

}
