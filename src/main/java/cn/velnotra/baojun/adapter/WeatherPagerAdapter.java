/*
 * Builds the pages of a weather pager from one Weather object. Page 0 shows today's temperature,
 * conditions, wash indicator, and date with a lunar string, and each later page shows one
 * FutureWeather entry. updateWeatherList swaps in new data, and because getItemPosition returns
 * POSITION_NONE, every page is recreated through instantiateItem and destroyItem. setWeatherIcon
 * turns a condition text into an icon on both kinds of page.
 */
package cn.velnotra.baojun.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnotra.baojun.R;
import cn.velnotra.baojun.model.weather.FutureWeather;
import cn.velnotra.baojun.model.weather.TodayWeather;
import cn.velnotra.baojun.model.weather.Weather;
import cn.velnotra.baojun.utils.Log;
import cn.velnotra.baojun.utils.Lunar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherPagerAdapter extends PagerAdapter {
	private static final String TAG = "WeatherPagerAdapter";
	private Weather mWeather;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holds the lunar strings for today, tomorrow and the day after, read by page position.
	 */
	private String[] mLunarArray = new String[3];
	
	public WeatherPagerAdapter(Context context, Weather weather) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mLunarArray[0] = new Lunar(System.currentTimeMillis()).toString();
		// One day is 24*60*60*1000 = 86,400,000 ms and two days are 172,800,000 ms. Both fit in
		// int before being added to the long clock value.
		mLunarArray[1] = new Lunar(System.currentTimeMillis() + 24 * 60 * 60 * 1000).toString();
		mLunarArray[2] = new Lunar(System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000).toString();
		updateWeatherList(weather);
	}

	public void updateWeatherList(Weather weather) {
		if(weather == null) {
			mWeather = new Weather();
		} else {
			mWeather = weather;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The page count follows the future-weather array, so page 0 (today) also stands for index
		// 0 of that array.
		return mWeather.getFutureWeathers().length;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is rebuilt after updateWeatherList, so new weather replaces the pages shown.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container,final int position) {
		View view;
		if(position == 0) {
			view = mInflater.inflate(R.layout.item_main_today_weather, null);
			 TextView tempTv= (TextView) view.findViewById(R.id.tv_main_temp);
			 TextView weatherTv= (TextView) view.findViewById(R.id.tv_main_weather);
			 ImageView weatherIv = (ImageView) view.findViewById(R.id.iv_main_weather);
			 ImageView washIndexIv = (ImageView) view.findViewById(R.id.iv_main_wash_index);
			 TextView dateTv = (TextView) view.findViewById(R.id.tv_main_date_info);
			 // Only today's page tags its views, each with its role name plus the position, such
			 // as "tempTv0".
			 tempTv.setTag("tempTv"+position);
			 weatherTv.setTag("weatherTv"+position);
			 weatherIv.setTag("weatherIv"+position);
			 washIndexIv.setTag("washIndexIv"+position);
			 dateTv.setTag("dateTv"+position);
			 TodayWeather todayWeather = mWeather.getTodayWeather();
			 // The temperature comes from getSkWeather, not from todayWeather like the other
			 // fields.
			 tempTv.setText(mWeather.getSkWeather().getTemp());
			 weatherTv.setText(todayWeather.getWeather());
			String weather = todayWeather.getWeather();
			setWeatherIcon(weatherIv, weather);
			String washIndex = todayWeather.getWashIndex();
			Log.debug(TAG, "washIndex = " + washIndex);
			// Two of the four wash-index values choose the yes icon and two choose the no icon.
			// Any other value leaves the layout's own image.
			if("适宜".equals(washIndex)) {
				washIndexIv.setImageResource(R.drawable.icon_wash_yes);
			} else if("不适宜".equals(washIndex)) {
				washIndexIv.setImageResource(R.drawable.icon_wash_no);
			} else if("较适宜".equals(washIndex)) {
				washIndexIv.setImageResource(R.drawable.icon_wash_yes);
			} else if("较不宜".equals(washIndex)) {
				washIndexIv.setImageResource(R.drawable.icon_wash_no);
			}
			// Here the future-weather date only decides which city prefix is shown. Today's date
			// text always comes from the clock, formatted with the month, day and weekday pattern.
			String date = mWeather.getFutureWeathers()[position].getDate();
			if(date != null) {
				String today = new SimpleDateFormat("MM月dd日 E").format(new Date(System.currentTimeMillis()));
				dateTv.setText(todayWeather.getCity()+" "+today+" "+mLunarArray[0]);
			} else {
				String today = new SimpleDateFormat("MM月dd日 E").format(new Date(System.currentTimeMillis()));
				// Without a date, a fixed city name is used in place of todayWeather's city.
				dateTv.setText("北京 "+today+" "+ mLunarArray[0]);
			}
		} else {
			view = mInflater.inflate(R.layout.item_main_future_weather, null);
			 TextView tempTv= (TextView) view.findViewById(R.id.tv_main_temp);
			 TextView weatherTv= (TextView) view.findViewById(R.id.tv_main_weather);
			 ImageView weatherIv = (ImageView) view.findViewById(R.id.iv_main_weather);
			 ImageView washIndexIv = (ImageView) view.findViewById(R.id.iv_main_wash_index);
			 TextView dateTv = (TextView) view.findViewById(R.id.tv_main_date_info);
			FutureWeather futureWeather = mWeather.getFutureWeathers()[position];
			tempTv.setText(futureWeather.getTemperature());
			weatherTv.setText(futureWeather.getWeather());
			String weather = futureWeather.getWeather();
			setWeatherIcon(weatherIv, weather);
			// Future pages choose the wash icon from the condition alone. Only the exact string
			// that setWeatherIcon maps to the sunny icon gives the yes icon.
			if("晴".equals(weather)) {
				washIndexIv.setImageResource(R.drawable.icon_wash_yes);
			} else {
				washIndexIv.setImageResource(R.drawable.icon_wash_no);
			}
			String date = futureWeather.getDate();
			if(date != null) {
				// The date must have characters at indexes 4 to 7, with 4-5 as the month and 6-7
				// as the day, so a value shaped like yyyyMMdd becomes MM月dd日. A null date leaves
				// the layout's text.
				dateTv.setText(mWeather.getTodayWeather().getCity()+" "+new StringBuffer().append(date.substring(4,6)).append("月").append(date.substring(6,8)).append("日").toString()+" "+futureWeather.getWeek()+" "+mLunarArray[position]);
			}
		}
		((ViewPager) container).addView(view);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * The order of tests settles overlaps. An exact sunny match comes first, then the characters
	 * tested for snow, thunderstorm, heavy rain and overcast. A text holding both the thunderstorm
	 * and heavy-rain characters therefore gets the thunderstorm icon, and text that matches no
	 * test keeps the current image.
	 */
	private void setWeatherIcon(ImageView imageView, String weather) {
		Log.debug(TAG, "weather = " + weather);
		if ("晴".equals(weather)) {
			imageView.setImageResource(R.drawable.icon_weather_sunny);
		} else if (weather.contains("雪")) {
			imageView.setImageResource(R.drawable.icon_weather_snow);
		} else if (weather.contains("雷")) {
			imageView.setImageResource(R.drawable.icon_weather_thunderstorm);
		} else if (weather.contains("雨")) {
			imageView.setImageResource(R.drawable.icon_weather_heavyrain);
		} else if (weather.contains("阴")
				|| weather.contains("霾")) {
			imageView.setImageResource(R.drawable.icon_weather_overcast);
		} else if ("多云转晴".equals(weather)
				|| "晴转多云".equals(weather)) {
			imageView.setImageResource(R.drawable.icon_weather_cloudy);
		}
	}
}
