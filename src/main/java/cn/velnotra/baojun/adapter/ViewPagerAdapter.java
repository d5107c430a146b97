/*
 * Supplies the car-model pictures to a ViewPager. Each page is inflated from one item layout and
 * its image is taken from PICS at the page's position. Pages are added to and removed from the
 * container as the pager asks, and the inflated root view is itself the page key.
 */
package cn.velnotra.baojun.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.velnotra.baojun.R;

/**
 * 车型鉴赏的车型图片，顺序同 ModelsShowActivity 的车型名称
 */
public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * The order must match the model names' order, and the page count comes from this array.
	 */
	private static final int[] PICS = new int[] { R.drawable.model_car_green_730, R.drawable.model_car_red_610,
			R.drawable.model_car_brown_630, R.drawable.img_baojun_lechi };

	private LayoutInflater mInflater;

	public ViewPagerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return PICS.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false, so the view comes back unattached and is added to the container
		// explicitly below.
		View view = mInflater.inflate(R.layout.item_viewpager, container, false);
		((ImageView) view.findViewById(R.id.iv_item)).setImageResource(PICS[position]);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
