/*
 * Uploads stored usage statistics on a background thread and empties the local table once the
 * server accepts them. Each call to postStatistics starts a new thread that reads every
 * data_statistics row and serializes the list with Gson. It posts the result as the datas form
 * field and deletes the table only when the JSON reply has code 200.
 */
package com.evderen.shucheng.entity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evderen.shucheng.util.DBHelper;
import com.evderen.shucheng.util.RSHttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsPost {

	public static void postStatistics(final Context context) {
		Runnable postRunnable = new Runnable() {

			@Override
			public void run() {
				ArrayList<data_statistics> statistics = getStatisics(context);

				ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();

				String statisticstStr = toJson(statistics);
				// Gson turns an empty list into "[]", so the post still goes out when no rows are
				// stored.
				if (!TextUtils.isEmpty(statisticstStr)) {

					nvps.add(new BasicNameValuePair("datas", statisticstStr));
					String resultStr = RSHttpUtils.sendPost4String("http://stats.example:8387/common/statistic.ashx", nvps);
					if (!TextUtils.isEmpty(resultStr)) {

						// A reply that is not JSON, or that lacks an integer code, throws
						// JSONException. The exception is printed and the rows stay in place for
						// the next upload.
						try {
							JSONObject resultJSON = new JSONObject(resultStr);
							if (resultJSON != null) {
								int code = resultJSON.getInt("code");
								if (code == 200) {
									clearStatustucs();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}
		};
		Thread postThread = new Thread(postRunnable);
		postThread.start();

	}

	protected static void clearStatustucs() {
		DBHelper instance = DBHelper.getInstance();
		SQLiteDatabase db = instance.openDatabase();

		db.execSQL("delete from data_statistics");
	}

	private static ArrayList<data_statistics> getStatisics(Context context) {
		ArrayList<data_statistics> list = new ArrayList<data_statistics>();

		DBHelper dbhelper = DBHelper.getInstance();
		SQLiteDatabase db = dbhelper.openDatabase();

		String sql = "SELECT * FROM data_statistics";
		// Each row is rebuilt through the cursor constructor of data_statistics, and the cursor is
		// closed after the last row.
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				data_statistics statistics = new data_statistics(cursor);
				list.add(statistics);
			}
			cursor.close();
		}

		return list;
	}

	static String toJson(ArrayList<data_statistics> list) {

		Gson gson = new Gson();
		String result = gson.toJson(list);

		return result;
	}
}
