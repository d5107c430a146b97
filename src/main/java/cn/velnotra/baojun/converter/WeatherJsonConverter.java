/*
 * Turns a weather JSON object into a Weather model with three parts: current conditions under
 * "sk", today's details under "today", and a three-day forecast under "future". Each part has its
 * own private converter that copies named string fields into a model object through its setters.
 * The forecast keys come from the device clock, so "future" must hold entries for today and the
 * next two days. Any missing key makes org.json throw JSONException, which is passed up to the
 * caller instead of returning a partial Weather.
 */
package cn.velnotra.baojun.converter;

import cn.velnotra.baojun.model.weather.FutureWeather;
import cn.velnotra.baojun.model.weather.SkWeather;
import cn.velnotra.baojun.model.weather.TodayWeather;
import cn.velnotra.baojun.model.weather.Weather;
import cn.velnotra.baojun.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherJsonConverter {

	private static final String TAG = "WeatherJsonConverter";
	
	/**
	 * One day in milliseconds, 86,400,000; doubled it is 172,800,000, still within int range, and
	 * each use is added to a long timestamp.
	 */
	private static final int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

	public static Weather convertJsonToWeather(JSONObject result)
			throws JSONException {
		Weather weather = new Weather();
		// getJSONObject throws if a key is absent or not an object, so all three sections must be
		// present.
		weather.setSkWeather(convertJsonToSkWeather(result.getJSONObject("sk")));
		weather.setTodayWeather(convertJsonToTodayWeather(result
				.getJSONObject("today")));
		weather.setFutureWeathers(convertJsonToFutureWeatherArray(result
				.getJSONObject("future")));

		return weather;
	}

	private static SkWeather convertJsonToSkWeather(JSONObject result)
			throws JSONException {

		SkWeather skWeather = new SkWeather();

		skWeather.setTemp(result.getString("temp"));
		skWeather.setWindDirection(result.getString("wind_direction"));
		skWeather.setWindStrength(result.getString("wind_strength"));
		skWeather.setHumidity(result.getString("humidity"));
		skWeather.setTime(result.getString("time"));

		return skWeather;

	}

	private static TodayWeather convertJsonToTodayWeather(JSONObject result)
			throws JSONException {

		TodayWeather todayWeather = new TodayWeather();

		todayWeather.setCity(result.getString("city"));
		String dateY = result.getString("date_y");
		// Keeps only the text after the first 年 character; when that character is absent, indexOf
		// gives -1, the start becomes 0 and the whole string is kept.
		todayWeather.setDateY(dateY.substring(dateY.indexOf("年")+1, dateY.length()));
		todayWeather.setWeek(result.getString("week"));
		todayWeather.setTemperature(result.getString("temperature"));
		todayWeather.setWeather(result.getString("weather"));
		todayWeather.setWind(result.getString("wind"));

		todayWeather.setDressingIndex(result.getString("dressing_index"));
		todayWeather.setDressingAdvice(result.getString("dressing_advice"));
		todayWeather.setUVIndex(result.getString("uv_index"));
		todayWeather.setComfortIndex(result.getString("comfort_index"));
		todayWeather.setWashIndex(result.getString("wash_index"));
		todayWeather.setTravelIndex(result.getString("travel_index"));
		todayWeather.setExerciseIndex(result.getString("exercise_index"));
		todayWeather.setDryingIndex(result.getString("drying_index"));

		return todayWeather;

	}

	private static FutureWeather[] convertJsonToFutureWeatherArray(
			JSONObject result) throws JSONException {
		
		
		Date today = new Date();
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Each date is formatted as yyyy-MM-dd in the default time zone and split on the dashes
		// into year, month and day parts.
		String date1[] = format.format(today.getTime()).split("-");
		String date2[] = format.format(today.getTime()+MILLIS_IN_DAY).split("-");
		String date3[] = format.format(today.getTime()+MILLIS_IN_DAY*2).split("-");
		
		// Joins the parts after "day_", giving keys of the form day_yyyyMMdd with zero-padded
		// month and day, so lookups succeed only if the JSON uses that exact form.
		String dateKey1 = new StringBuffer("day_").append(date1[0]).append(date1[1]).append(date1[2]).toString();
		String dateKey2 = new StringBuffer("day_").append(date2[0]).append(date2[1]).append(date2[2]).toString();
		String dateKey3 = new StringBuffer("day_").append(date3[0]).append(date3[1]).append(date3[2]).toString();
		
		Log.debug(TAG, "today : " + dateKey1);
		Log.debug(TAG, "tomorrow : " + dateKey2);
		Log.debug(TAG, "acquired : " + dateKey3);

		// Index 0 is today, 1 the next day and 2 the day after; if any of the three keys is
		// missing, the whole call throws rather than leaving a null slot.
		FutureWeather futureWeatherArray[] = new FutureWeather[3];

		futureWeatherArray[0] = convertJsonToFutureWeather(result
				.getJSONObject(dateKey1));
		futureWeatherArray[1] = convertJsonToFutureWeather(result
				.getJSONObject(dateKey2));
		futureWeatherArray[2] = convertJsonToFutureWeather(result
				.getJSONObject(dateKey3));
		
		

		return futureWeatherArray;
	}

	private static FutureWeather convertJsonToFutureWeather(JSONObject result)
			throws JSONException {

		FutureWeather futureWeather = new FutureWeather();

		futureWeather.setTemperature(result.getString("temperature"));
		futureWeather.setWeather(result.getString("weather"));
		futureWeather.setWind(result.getString("wind"));
		futureWeather.setWeek(result.getString("week"));
		futureWeather.setDate(result.getString("date"));

		return futureWeather;

	}

}
