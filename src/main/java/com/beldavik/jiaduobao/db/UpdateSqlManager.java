/*
 * Synchronizes local tables with a remote service. It sends each table's last update time from
 * tsclient_records as JSON, and on a success response it replaces each returned table's rows with
 * the server's rows. The singleton keeps the first Context it receives and uses it for every
 * DbOperator call. The request runs asynchronously, so updateSql returns before any table changes.
 */
package com.beldavik.jiaduobao.db;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSqlManager {
	private Context mContext;
	private static UpdateSqlManager mUpdate;
	
	private UpdateSqlManager(Context context) {
		mContext = context;
	}
	
	/**
	 * Once the instance exists, the context passed to later calls is ignored.
	 */
	public static UpdateSqlManager getInstence(Context context) {
		if (mUpdate==null) {
			mUpdate = new UpdateSqlManager(context);
		}
		return mUpdate;
	}
	
	public void updateSql() {
		// 最近更新时间 -- 表名
		DbOperator dbOperator = DbOperator.getInstance(mContext);
		Cursor c = dbOperator.query("select * from " + TsSqliteHelper.TABLE_RECORDES);
		JSONArray array = new JSONArray();
		// When tsclient_records is empty, it seeds rows for t_standard_code and t_interest_rate
		// with an empty lastupdatetime and sends both with empty times.
		if (c.getCount() == 0 ) {
			dbOperator.executeSQL("insert into "+ TsSqliteHelper.TABLE_RECORDES + " (tablename ,lastupdatetime)" + "values('" + TsSqliteHelper.TABLE_STANDARD_CODE + "','')");
			dbOperator.executeSQL("insert into "+ TsSqliteHelper.TABLE_RECORDES + " (tablename ,lastupdatetime)" + "values('" + TsSqliteHelper.TABLE_MORTGAGE_RATE + "','')");
			JSONObject object = creatJson("", TsSqliteHelper.TABLE_STANDARD_CODE);
			JSONObject object2 = creatJson("", TsSqliteHelper.TABLE_MORTGAGE_RATE);
			array.put(object);
			array.put(object2);
		} else { 
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String tableName = c.getString(c.getColumnIndex("tablename"));
				String mendTime = c.getString(c.getColumnIndex("lastupdatetime"));
				JSONObject object = creatJson(mendTime, tableName);
				array.put(object);
				c.moveToNext();
			}
		}
		c.close();
		RequestParams params = new RequestParams();
		// The request body is a single "json" form field, for example
		// [{"mendTime":"","tableName":"t_standard_code"}, ...].
		params.put("json", array.toString());
		AsyncHttpsClient.post("https://sync.example:9047/mortgage_app/standard!synchronizeTable.action", params, new AsyncHttpResponseHandler() {
			// These fields persist across the items of one response, so an item missing table_name
			// or time reuses the previous item's value.
			String tableName = "";
			String updateTime = "";
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String string = new String(responseBody);
				// Writes the raw response body to a file before parsing; write errors are printed,
				// and parsing still goes ahead.
				File file = new File("/mnt/sdcard/log.txt");
				BufferedWriter writer = null;
				try {
					writer = new BufferedWriter(new FileWriter(file));
					writer.write(string);
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				try {
					JSONObject jsonObject = new JSONObject(string);
					// The response must have code "success" and a data array; otherwise no table
					// is changed.
					if (jsonObject.has("code") && jsonObject.getString("code").equals("success") && jsonObject.has("data")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i=0; i<jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							if (object.has("table_name")) {
								tableName = object.getString("table_name");
							}
							if (object.has("time")) {
								updateTime = object.getString("time");
							}
							String sql = "update "+ TsSqliteHelper.TABLE_RECORDES + " set lastupdatetime=? where tablename=?";
							// The named table is emptied before the item's rows are inserted, so
							// each item replaces the table's whole contents.
							String sqldel = "delete from " + quoteIdentifier(tableName);
							DbOperator.getInstance(mContext).execSql(sql, new Object[] { updateTime, tableName });
							DbOperator.getInstance(mContext).executeSQL(sqldel);
							if (object.has("array")) {
								JSONArray array = object.getJSONArray("array");
								for (int p=0; p<array.length(); p++) {
									JSONObject names = array.getJSONObject(p);
									String str = "";
									String str1 = "";
									List<Object> args = new ArrayList<Object>();
									// Builds the column list and ? placeholders from the object's
									// keys. For example, {"code":"01","name":"x"} gives insert
									// into "t" ("code","name")values(?,?) with args ["01","x"]. A
									// JSON null, which getString returns as "null", is stored as
									// an empty string.
									Iterator s = names.keys();  
									while (s.hasNext()) {  
										String key = (String) s.next();
										String value = names.getString(key);
										if (value==null || value.equals("null")) {
											value = "";
										}
										str+=quoteIdentifier(key)+",";
										str1+="?,";
										args.add(value);
									}
									// An object with no keys leaves both strings empty, and
									// substring(0, -1) then throws
									// StringIndexOutOfBoundsException, which the JSONException
									// handler does not catch.
									str = str.substring(0, str.length()-1);
									str1 = str1.substring(0, str1.length()-1);
									String insertSql = "insert into " + quoteIdentifier(tableName) +" (" + str + ")" + "values(" + str1 + ")";
									DbOperator.getInstance(mContext).execSql(insertSql, args.toArray());
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Shows only a short toast; the response handling above does not run, so no synced
				// table is touched.
				Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 将表名或列名作为 SQLite 标识符加引号
	 */
	private static String quoteIdentifier(String name) {
		// Wraps the name in double quotes and doubles any inner quote, so my"t becomes "my""t" and
		// server-supplied table and column names are read as identifiers.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * 构造同步请求中单个表的条目
	 */
	private JSONObject creatJson(String time, String tableName) {
		// Builds one request entry with the keys mendTime and tableName; a JSONException is
		// printed, and the object is returned as built so far.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mendTime", time);
			jsonObject.put("tableName", tableName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
}
