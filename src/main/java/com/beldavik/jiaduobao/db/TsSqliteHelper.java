/*
 * Defines the schema of the app's SQLite file as three tables, each with an integer primary key id
 * and text columns, created with "if not exists" when the file is first opened. tsclient_records
 * holds each synced table's last update time, which UpdateSqlManager uses. onUpgrade does nothing,
 * so a higher version leaves the existing tables as they are.
 */
package com.beldavik.jiaduobao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TsSqliteHelper extends SQLiteOpenHelper {
	public static final String TABLE_RECORDES = "tsclient_records";// 更新日志表
	public static final String TABLE_MORTGAGE_RATE = "t_interest_rate";// 查询
	public static final String TABLE_STANDARD_CODE = "t_standard_code";// 查询

	/**
	 * Lists all three table names, in the order they are declared above.
	 */
	public static final String[] TAB_NAMES = { TABLE_RECORDES, TABLE_MORTGAGE_RATE, TABLE_STANDARD_CODE };

	public TsSqliteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String tab_record_create = "create table if not exists "
				+ TABLE_RECORDES + "(id integer primary key,tablename text,"
				+ "type text,lastupdatetime text,flag text)";
		String tab_mort_create = "create table if not exists "
				+ TABLE_MORTGAGE_RATE + " (id integer primary key,houseMortgageMode text,collateral text," 
				+ "mortgage_type text,repay_type text,"
				+ "repay_time text,"
				+ "interest_rate text,flag text)";
		String tab_stc_create = "create table if not exists "
				+ TABLE_STANDARD_CODE + " (id integer primary key,level text," 
				+ "type text,code text,"
				+ "name text,"
				+ "flag text)";
		db.execSQL(tab_record_create);// 更新日志记录
		db.execSQL(tab_mort_create);// 抵押贷款记录类型
		db.execSQL(tab_stc_create);// 抵押房屋类型
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
