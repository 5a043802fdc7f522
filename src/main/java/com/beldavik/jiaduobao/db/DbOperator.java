/*
 * Keeps one shared SQLiteDatabase behind a lazily created singleton. The database is opened
 * through TsSqliteHelper, with the app's versionCode as the schema version. Most public methods
 * call open() first, which reopens the writable database if an earlier close() shut it, and then
 * delegate to SQLiteDatabase. contentvaluesTransaction applies batches of inserts, updates and
 * deletes inside one transaction, keyed first by table and then by operation code. The insertInto*
 * and query* methods map the three helper tables to and from their bean classes.
 */
package com.beldavik.jiaduobao.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldavik.jiaduobao.db.bean.MortgageBean;
import com.beldavik.jiaduobao.db.bean.RecordBean;
import com.beldavik.jiaduobao.db.bean.StandardcodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DbOperator {
	/**
	 * Operation codes used as the inner map keys of contentvaluesTransaction, which compares
	 * against the same literals "1", "2" and "3".
	 */
	public static final String DB_DEL = "3";
	public static final String DB_INSERT = "1";
	public static final String DB_UPDATE = "2";
	/**
	 * Shared instance: getInstance(Context) reuses it, while getInstance(Context, String) replaces
	 * it.
	 */
	private static DbOperator instance = null;
	private SQLiteDatabase m_db = null;
	private TsSqliteHelper helper = null;

	/**
	 * Opens "BELDAVIK.db" at once, and getWritableDatabase runs TsSqliteHelper.onCreate when the
	 * file is new.
	 */
	private DbOperator(Context act) {
		helper = new TsSqliteHelper(act, "BELDAVIK.db", null,
				getLocalVersions(act));
		m_db = helper.getWritableDatabase();
	}

	private DbOperator(Context act, String db_name) {
		if (m_db != null) {
			m_db.close();
		}
		if (helper != null) {
			helper.close();
		}
		m_db = null;
		helper = null;
		// Opens the named database file, using the same versionCode-based version as the default
		// file.
		helper = new TsSqliteHelper(act, db_name,
				null, getLocalVersions(act));
		m_db = helper.getWritableDatabase();
	}

	/**
	 * Returns the app's versionCode, which serves as the SQLiteOpenHelper version, or 1 if the
	 * package lookup fails; raising versionCode makes the helper call onUpgrade on the next open.
	 */
	private static int getLocalVersions(Context context) {
		PackageManager pm = context.getPackageManager();
		int versions = 1;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versions = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versions;
	}

	/**
	 * Drops only the reference and does not close the open database; the next getInstance(Context)
	 * builds a new instance on "BELDAVIK.db".
	 */
	public static void clean() {
		instance = null;
	}

	/**
	 * Synchronized lazy creation: act is used only on the first call, and later calls return the
	 * existing instance whatever Context they pass.
	 */
	public static synchronized DbOperator getInstance(Context act) {
		if (instance == null) {
			instance = new DbOperator(act);
		}
		return instance;
	}
	
	/**
	 * Always builds a new instance on db_name and makes it the shared one, so later
	 * getInstance(Context) calls return this database rather than "BELDAVIK.db".
	 */
	public static synchronized DbOperator getInstance(Context act, String db_name) {
		clean();
		instance = new DbOperator(act, db_name);
		return instance;
	}

	public void executeSQL(String sql) {
		open();
		m_db.execSQL(sql);
	}

	/**
	 * 对一个表进行批量的插入、删除、更新操作
	 * 
	 * @param maparray
	 */
	public void contentvaluesTransaction(Map<String, HashMap<String, ArrayList<ContentValues>>> maparray) {
		open();
		// All batches share one transaction: setTransactionSuccessful is reached only if nothing
		// throws, so any exception rolls back every table's changes at endTransaction; the
		// exception is printed, not rethrown.
		m_db.beginTransaction();
		try {
			Iterator<String> iterable = maparray.keySet().iterator();
			while (iterable.hasNext()) {
				String key = iterable.next(); // 表名
				HashMap<String, ArrayList<ContentValues>> dealMap = maparray.get(key);
				Iterator<String> iterator = dealMap.keySet().iterator();
				while (iterator.hasNext()) {
					String str = iterator.next(); // 每个表的操作，插入、删除，更新
					// Keys other than "1", "2" and "3" are skipped. Example: {"t_standard_code":
					// {"1": [rowA], "3": [rowB]}} inserts rowA and deletes the row whose id equals
					// rowB's "id"; the order follows HashMap iteration, not key order.
					if (str.equals("1")) {
						insertTransaction(key, dealMap.get(str));
					} else if (str.equals("2")) {
						updateTransaction(key, dealMap.get(str));
					} else if (str.equals("3")) {
						deleteTransaction(key, dealMap.get(str));
					}
				}
			}
			m_db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		m_db.endTransaction();
	}

	/**
	 * The column parameter carries the table name from the outer map key; each ContentValues
	 * becomes one row.
	 */
	private void insertTransaction(String column, ArrayList<ContentValues> values) {
		for (int i = 0; i < values.size(); i++) {
			m_db.insert(column, null, values.get(i));
		}
	}

	/**
	 * Each ContentValues must hold "id"; it selects the row and is also written back among the
	 * updated values.
	 */
	private void updateTransaction(String column, ArrayList<ContentValues> values) {
		for (int i = 0; i < values.size(); i++) {
			m_db.update(column, values.get(i), "id=?", new String[] { values.get(i).getAsString("id") });
		}
	}

	/**
	 * Only the "id" entry of each ContentValues is read; the row with that id is removed.
	 */
	private void deleteTransaction(String column, ArrayList<ContentValues> values) {
		for (int i = 0; i < values.size(); i++) {
			m_db.delete(column, "id=?", new String[] { values.get(i).getAsString("id") });
		}
	}

	public void execSql(String sql, Object[] parm) {
		open();
		m_db.execSQL(sql, parm);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor query(String sql) {
		open();
		Cursor c = m_db.rawQuery(sql, null);
		return c;
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		open();
		Cursor c = m_db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		return c;
	}
	
	public Cursor querySql(String sql, String[] selectionArgs) {
		open();
		Cursor c = m_db.rawQuery(sql, selectionArgs);
		return c;
	}
	
	/*
	 * 更新数据库 参数 tableName是表名
	 */
	public int updateSql(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		open();
		return m_db.update(tableName, values, whereClause, whereArgs);
	}

	/*
	 * 添加方法insertSql 参数 tableName是表名
	 */
	public long insertSql(String tableName, String nullColumnHack,
			ContentValues values) {
		open();
		return m_db.insert(tableName, nullColumnHack, values);
	}

	/*
	 * 删除方法deleteSql 参数 tableName是表名
	 */
	public int deleteSql(String tableName, String whereClause, String[] whereArgs) {
		open();
		return m_db.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * Wrappers that let callers group several of the calls above into one transaction; each
	 * beginTransaction needs a matching endTransaction.
	 */
	public void beginTransaction() {
		open();
		m_db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		open();
		m_db.setTransactionSuccessful();
	}

	public void endTransaction() {
		open();
		m_db.endTransaction();
	}

	/**
	 * After this, open(), or any method that calls it, gets a fresh handle from the helper.
	 */
	public void close() {
		if (m_db != null && m_db.isOpen()) {
			m_db.close();
		}
	}
	
	/**
	 * Reports the state of the current handle without reopening it.
	 */
	public boolean isOpen() {
		return m_db.isOpen();
	}

	public void open() {
		if (!m_db.isOpen()) {
			m_db = helper.getWritableDatabase();
		}
	}
	
	/**
	 * Looks up the name for a code in t_standard_code. With several matches, moveToLast picks the
	 * last row returned; with none, the result stays "". The database is closed afterwards, so the
	 * next call reopens it.
	 */
	public String getStandardName(String code) {
		String result = "";
		String sql = "select name from t_standard_code where code=?";
		Cursor cursor = querySql(sql, new String[] { String.valueOf(code) });
		if (cursor != null && cursor.moveToLast()) {
			result = cursor.getString(cursor.getColumnIndex("name"));
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		return result;
	}
	
	/**
	 * 获取数据库中表的数据的长度
	 */
	public int getCounts(String sql){
		// Expects a query whose first column in the first row is a count, such as select count(*)
		// from t. It returns 0 when there are no rows, and the long is narrowed to int.
		int count = 0 ;
		Cursor cursor = query(sql);
		if (cursor!=null&&cursor.moveToFirst()) {
			long result = cursor.getLong(0);
			count=(int)result;
		}
		if (cursor!=null) {
			cursor.close();
		}
		return count;
	}
	
	/**
	 * 插入更新表到数据库
	 * */
	public void insertIntoRecord(List<RecordBean> infolist) {
		// 把更新的属性放入数据库中
		RecordBean record = null;
		// Inserts on m_db without calling open(), so the database must already be open; each id
		// comes from the table's integer primary key.
		for (int p = 0; p < infolist.size(); p++) {
			record = infolist.get(p);
			ContentValues values = new ContentValues();
			values.put("tablename", record.getTablename());
			values.put("type", record.getType());
			values.put("lastupdatetime", record.getLastupdatetime());
			values.put("flag", record.getFlag());
			m_db.insert("tsclient_records", null,
					values);
		}
	}

	public void insertIntoMortgage(List<MortgageBean> infolist) {
		// 把更新的属性放入数据库中
		MortgageBean mort = null;
		// As with insertIntoRecord, there is no open() call, and each bean becomes one
		// t_interest_rate row.
		for (int p = 0; p < infolist.size(); p++) {
			mort = infolist.get(p);
			ContentValues values = new ContentValues();
			values.put("collateral", mort.getCollateral());
			values.put("mortgage_type", mort.getMortgage_type());
			values.put("repay_type", mort.getRepay_type());
			values.put("repay_time", mort.getRepay_time());
			values.put("interest_rate", mort.getInterest_rate());
			values.put("flag", mort.getFlag());
			m_db.insert("t_interest_rate", null, values);
		}
	}

	public void insertIntoStandardcode(List<StandardcodeBean> infolist) {
		// 把更新的属性放入数据库中
		StandardcodeBean sco = null;
		// One t_standard_code row per bean, inserted without open().
		for (int p = 0; p < infolist.size(); p++) {
			sco = infolist.get(p);
			ContentValues values = new ContentValues();
			values.put("level", sco.getLevel());
			values.put("type", sco.getType());
			values.put("code", sco.getCode());
			values.put("name", sco.getName());
			values.put("flag", sco.getFlag());
			m_db.insert("t_standard_code", null, values);
		}
	}
	
	/**
	 * 查询更新日志表的内容
	 */
	public List<RecordBean> queryRecord(){
		List<RecordBean> records = new ArrayList<RecordBean>();
		//从表中查询相关数据
		Cursor cursor = query("select * from tsclient_records");
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop runs
		// zero times and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// The column lookups by name depend on the layout created in TsSqliteHelper.onCreate.
			RecordBean record = new RecordBean(cursor.getInt(cursor
					.getColumnIndex("id")), cursor
					.getString(cursor.getColumnIndex("tablename")),
					cursor.getString(cursor.getColumnIndex("type")),
					cursor.getString(cursor.getColumnIndex("lastupdatetime")),
					cursor.getString(cursor.getColumnIndex("flag")));
			records.add(record);
			cursor.moveToNext();
		}
		cursor.close();
		return records;
	}
	
	/**
	 * 查询利率表的内容
	 */
	public List<MortgageBean> queryMortgage(){
		List<MortgageBean> mgtgs= new ArrayList<MortgageBean>();
		//从表中查询相关数据
		Cursor cursor = query("select * from t_interest_rate");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// The table's houseMortgageMode column is not read into the bean.
			MortgageBean mgtg = new MortgageBean(cursor.getInt(cursor
					.getColumnIndex("id")), cursor
					.getString(cursor.getColumnIndex("collateral")),
					cursor.getString(cursor.getColumnIndex("mortgage_type")),
					cursor.getString(cursor.getColumnIndex("repay_type")),
					cursor.getString(cursor.getColumnIndex("repay_time")),
					cursor.getString(cursor.getColumnIndex("interest_rate")),
					cursor.getString(cursor.getColumnIndex("flag")));
			mgtgs.add(mgtg);
			cursor.moveToNext();
		}
		cursor.close();
		return mgtgs;
	}
	
	/**
	 * 查询标准代码表的内容
	 */
	public List<StandardcodeBean> queryStandardCode(){
		List<StandardcodeBean> stds= new ArrayList<StandardcodeBean>();
		//从表中查询相关数据
		Cursor cursor = query("select * from t_standard_code");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// The same pattern as queryRecord: one bean per t_standard_code row, in cursor order.
			StandardcodeBean sco = new StandardcodeBean(cursor.getInt(cursor
					.getColumnIndex("id")), cursor
					.getString(cursor.getColumnIndex("level")),
					cursor.getString(cursor.getColumnIndex("type")),
					cursor.getString(cursor.getColumnIndex("code")),
					cursor.getString(cursor.getColumnIndex("name")),
					cursor.getString(cursor.getColumnIndex("flag")));
			stds.add(sco);
			cursor.moveToNext();
		}
		cursor.close();
		return stds;
	}
}
