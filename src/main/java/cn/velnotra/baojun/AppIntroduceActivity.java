/*
 * Shows the app's guide images as swipeable full-size pages with a dot indicator under them. The
 * anonymous PagerAdapter creates an ImageView for a page when the pager asks for it and removes it
 * when the pager discards it. The indicator is attached after the adapter is set, so it follows
 * the pager's pages.
 */
package cn.velnotra.baojun;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.velnotra.baojun.widget.CirclePageIndicator;

/**
 * 程序介绍：引导页图片和页码指示
 */
public class AppIntroduceActivity extends BaseActivity {

	/**
	 * Page order follows this array, and getCount and instantiateItem both index it, so adding a
	 * drawable here adds a page.
	 */
	private static final int[] GUIDES = new int[] { R.drawable.guide01, R.drawable.guide02,
			R.drawable.guide03, R.drawable.guide04 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appintroduce);
		setTitle(R.string.appintroduce_title);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_appintroduce);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return GUIDES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page object is the ImageView itself, so an identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(AppIntroduceActivity.this);
				// FIT_XY stretches the image to fill the page whatever its aspect ratio.
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(GUIDES[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		((CirclePageIndicator) findViewById(R.id.cpi_appintroduce)).setViewPager(viewPager);
	}
}
