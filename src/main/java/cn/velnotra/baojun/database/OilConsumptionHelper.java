/*
 * Reads and writes refuelling records through the ContentResolver at BaojunProvider.CONTENT_URI
 * and derives summary figures from them. Each figure method takes a caller-supplied filter, runs
 * an aggregate query, closes the cursor and returns a value formatted to two decimals. These
 * methods fall back to zero when the cursor is null or holds no usable row. Records go in through
 * addOilConsumption and come back through queryOilConsumption.
 */
package cn.velnotra.baojun.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.velnotra.baojun.model.OilConsumption;
import cn.velnotra.baojun.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OilConsumptionHelper {

	private ContentResolver mContentResolver;

	public OilConsumptionHelper(Context context) {
		mContentResolver = context.getContentResolver();
	}

	/**
	 * Maps the current cursor row by column name; the id column is not read.
	 */
	private OilConsumption convertCursorToOilConsumption(Cursor cursor) {
		OilConsumption oilConsumption = new OilConsumption();
		oilConsumption.setTime(cursor.getString(cursor
				.getColumnIndex("time")));
		oilConsumption.setKilometer(cursor.getDouble(cursor
				.getColumnIndex("km")));
		oilConsumption.setOilMass(cursor.getDouble(cursor
				.getColumnIndex("oilmass")));
		oilConsumption.setOilPrice(cursor.getDouble(cursor
				.getColumnIndex("oilprice")));
		oilConsumption.setTotalMoney(cursor.getDouble(cursor
				.getColumnIndex("totalprice")));
		return oilConsumption;
	}

	/**
	 * 添加加油记录
	 * 
	 * @param oc
	 *            加油记录
	 * @return Uri
	 * 
	 */
	public Uri addOilConsumption(OilConsumption oc) {
		ContentValues values = new ContentValues();
		values.put("time", oc.getTime());
		values.put("km", oc.getKilometer());
		values.put("oilmass", oc.getOilMass());
		values.put("oilprice", oc.getOilPrice());
		values.put("totalprice", oc.getTotalMoney());
		return mContentResolver.insert(BaojunProvider.CONTENT_URI, values);
	}

	/**
	 * 获取加油记录
	 * 
	 * @param where
	 *            筛选条件
	 * @return List<OilConsumption>
	 * 
	 */
	public ArrayList<OilConsumption> queryOilConsumption(String where) {
		ArrayList<OilConsumption> ocList = new ArrayList<OilConsumption>();
		// Sorting by time desc puts the newest refuelling first; a null cursor yields an empty
		// list rather than null.
		Cursor cursor = mContentResolver.query(BaojunProvider.CONTENT_URI, null,
				where, null, "time desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				OilConsumption oc = convertCursorToOilConsumption(cursor);
				ocList.add(oc);
			}
			cursor.close();
		}
		return ocList;
	}

	/**
	 * 获取百公里油耗
	 * 
	 * @param where
	 *            筛选条件
	 * @return String
	 * 
	 */
	public String getKilometer(String where) {
		double kmtotal = 0.0;
		double oilmasstotal = 0.0;
		double d = 0.0;
		// Distance is the span between the highest and lowest odometer readings in the filtered
		// rows, not a sum of trip lengths.
		Cursor cursor = mContentResolver.query(BaojunProvider.CONTENT_URI,
				new String[] { "max(km)", "min(km)" }, where,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (!cursor.isNull(0) && !cursor.isNull(1)) {
					double max = cursor.getDouble(0);
					double min = cursor.getDouble(1);
					kmtotal = max - min;
				}
			}
			cursor.close();
		}
		Cursor cursorOilmass = mContentResolver.query(
				BaojunProvider.CONTENT_URI,
				new String[] { "sum(oilmass)" },
				where, null, null);
		if (cursorOilmass != null) {
			while (cursorOilmass.moveToNext()) {
				if (!cursorOilmass.isNull(0)) {
					// With a single record or equal readings the span is 0, so the result stays 0
					// instead of dividing by zero.
					if (kmtotal == 0) {
						d = 0;
					} else {
						oilmasstotal = cursorOilmass.getDouble(0);
						// Example: readings from 12000 to 12500 km give 500 km, and 40 units of
						// fuel in total give 100 * 40 / 500 = 8.00 per 100 km; the sum counts
						// every filling in the filter.
						d = (100 * oilmasstotal) / kmtotal;
					}
				}
			}
			cursorOilmass.close();
		}
		return String.format("%.2f", d);
	}

	/**
	 * 获取月均花费
	 * 
	 * @param where
	 *            筛选条件
	 * @return String
	 * 
	 */
	public String getMonth(String where) {
		double moneytotal = 0.0;
		double d = 0.0;
		double month = 0.0;
		String time = "";
		Cursor cursor = mContentResolver.query(BaojunProvider.CONTENT_URI,
				new String[] {"sum(totalprice)", "time" }, where
						+ "group by strftime('%m', time), strftime('%Y', time)", null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Example: three months totalling 300, 200 and 100 give 600 / 3 = 200.00.
				moneytotal = moneytotal + cursor.getDouble(0);
				month++;
				time = cursor.getString(1);
			}
			cursor.close();
		}
		// With a single month of records, average over the months elapsed since then
		if (month == 1) {
			// If the stored time does not parse with this pattern, the count stays at 1 and that
			// month's total is returned as the average.
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm");
			try {
				Date date = myFormatter.parse(time);
				Date currentDate = new Date();
				month = Utils.getMonthsDifference(currentDate, date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		// Zero happens when nothing matched or when Utils.getMonthsDifference returns 0; both give
		// 0.00.
		if (month == 0) {
			d = 0;
		} else {
			d = moneytotal / month;
		}
		return String.format("%.2f", d);
	}

	/**
	 * 获取日均花费
	 * 
	 * @param where
	 *            筛选条件
	 * @return String
	 * 
	 */
	public String getDay(String where) {
		double day = 0;
		double d = 0.0;
		double moneytotal = 0.0;
		Cursor cursor = mContentResolver.query(BaojunProvider.CONTENT_URI,
				new String[] {"sum(totalprice)", "time" }, where
						+ "group by strftime('%d', time),strftime('%m', time), strftime('%Y', time)",
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				moneytotal = moneytotal + cursor.getDouble(0);
				day++;
			}
			cursor.close();
		}
		if (day == 0) {
			d = 0;
		} else {
			d = moneytotal / day;
		}
		return String.format("%.2f", d);
	}

	/**
	 * 获取总消费
	 * 
	 * @param where
	 *            筛选条件
	 * @return String
	 * 
	 */
	public String getTotalPrice(String where) {
		double d = 0.0;
		Cursor cursor = mContentResolver.query(BaojunProvider.CONTENT_URI,
				new String[] {"sum(totalprice)" }, where, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				d = cursor.getDouble(0);
			}
			cursor.close();
		}
		return String.format("%.2f", d);
	}

	/**
	 * 获取次数
	 * 
	 * @param where
	 *            筛选条件
	 * @return int
	 * 
	 */
	public int getTimes(String where) {
		int times = 0;
		Cursor cursor = mContentResolver.query(BaojunProvider.CONTENT_URI,
				new String[] { "count(*)" }, where, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				times = cursor.getInt(0);
			}
			cursor.close();
		}
		return times;
	}

}
