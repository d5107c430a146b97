/*
 * Opens the baojun.db SQLite database at version 1 and, when it is first created, builds the
 * oil_consumption table that holds refuelling records.
 */
package cn.velnotra.baojun.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>
 * 包君小助手数据库类
 * 数据库名称baojun.db
 * 数据库版本1
 * 数据库表：
 * 加油记录表oil_consumption
 * <p>
 * 
 */
public class BaojunOperHelper extends SQLiteOpenHelper {

	/** 数据库名称 */
	private static final String BAOJUN_DB_NAME = "baojun.db";
	/** 数据库版本 */
	private static final int BAOJUN_DB_VERSION = 1;

	public BaojunOperHelper(Context context) {
		super(context, BAOJUN_DB_NAME, null, BAOJUN_DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names here must match the keys OilConsumptionHelper reads and writes: time, km,
		// totalprice, oilprice and oilmass; SQLite assigns id itself.
		db.execSQL("CREATE TABLE oil_consumption(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,time DATETIME NOT NULL,km DOUBLE NOT NULL,totalprice DOUBLE NOT NULL,"
				+ "oilprice DOUBLE NOT NULL,oilmass DOUBLE NOT NULL);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
