/*
 * Serves the oil_consumption table through a ContentProvider, with BaojunOperHelper opening the
 * database. Every URI reaches the same table. query passes projection, selection and sortOrder
 * straight to SQLiteDatabase.query, and insert tells observers of the given URI that the data
 * changed. delete and update change nothing and report zero rows.
 */
package cn.velnotra.baojun.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 加油记录 oil_consumption 的 ContentProvider。selection 原样交给 SQLite（不加括号），
 * 因为 OilConsumptionHelper 在其中带有 group by。
 */
public class BaojunProvider extends ContentProvider {

	public static final String AUTHORITY = "cn.velnotra.baojun.provider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/oil_consumption");

	private static final String TABLE = "oil_consumption";

	private BaojunOperHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new BaojunOperHelper(getContext());
		// Returning true tells the system that the provider started.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// The uri is not inspected. groupBy and having are null, so any grouping has to arrive
		// inside selection.
		return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
		// Observers registered on this uri, such as a loader's cursor, are told to requery.
		getContext().getContentResolver().notifyChange(uri, null);
		// SQLiteDatabase.insert returns -1 when the row is not written, and that value is appended
		// to the URI as it is.
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Reports the directory MIME type for any uri, because single-row URIs are not told apart.
		return "vnd.android.cursor.dir/vnd.velnotra.oil_consumption";
	}
}
