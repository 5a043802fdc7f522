/*
 * Reads the area hierarchy from the local t_sys_area table through one shared DbOperator and maps
 * the rows to AreaBean objects. Rows form three levels linked by up_area: provinces are level '1',
 * cities are level '2' with up_area holding a province id, and towns are level '3' with up_area
 * holding a city id. The id returned by getProvinceCode fits the argument of queryAllCity, and a
 * city row's id fits the argument of queryAllTown, while getAreaName maps an id back to its name.
 * Each query builds its SQL by concatenation after passing the argument through escape.
 */
package com.beldavik.jiaduobao.register;

import android.content.Context;
import android.database.Cursor;

import com.beldavik.jiaduobao.db.DbOperator;

import java.util.ArrayList;
import java.util.List;

public class AreaDataManager {
	private Context mContext;
	/**
	 * Shared instance, set on the first getInstance call and never replaced afterwards.
	 */
	private static AreaDataManager am = null;
	DbOperator db;

	private AreaDataManager(Context context) {
		this.mContext = context;
		db = DbOperator.getInstance(mContext);
	}

	/**
	 * The first caller's Context builds the instance and its DbOperator; contexts passed on later
	 * calls are ignored.
	 */
	public static AreaDataManager getInstance(Context context) {
		if (am == null) {
			am = new AreaDataManager(context);
		}
		return am;
	}

	// 转义单引号，避免拼接SQL时被注入
	private static String escape(String value) {
		// For example, O'Neil becomes O''Neil, so the quote stays inside the SQL string literal; a
		// null argument is concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	// 查询所有省份
	public List<AreaBean> queryAllProvince() {
		List<AreaBean> list = new ArrayList<AreaBean>();
		String sql = "select * from t_sys_area where area_level='1'";
		Cursor cursor = db.query(sql);
		if (cursor != null) {
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and an empty list is returned; a null cursor also yields an empty
			// list.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AreaBean AreaBean = new AreaBean();
				AreaBean.setId((cursor.getString(cursor
						.getColumnIndex("id"))));
				AreaBean.setName(cursor.getString(cursor
						.getColumnIndex("area_name")));
				AreaBean.setParentCode(cursor.getString(cursor
						.getColumnIndex("up_area")));
				AreaBean.setLongitude(cursor.getString(cursor
						.getColumnIndex("area_longitude")));
				AreaBean.setLatitude(cursor.getString(cursor
						.getColumnIndex("area_latitude")));
				AreaBean.setLevel(cursor.getString(cursor
						.getColumnIndex("area_level")));
				list.add(AreaBean);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return list;
	}   
	
	
	// 根据省份名称查询省份编码
	public String getProvinceCode(String provinceName) {		
		// Only the first matching province row is read; the result is null when the name matches
		// nothing or the cursor is null.
		String sql = "select * from t_sys_area where area_level='1' and area_name ='"+escape(provinceName)+"'";
		Cursor cursor = db.query(sql);
		String provinceCode = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				provinceCode = cursor.getString(cursor.getColumnIndex("id"));	
			}
			cursor.close();
		}
		return provinceCode;
	}   
	
	
	// 查询省份下的所有城市
	public List<AreaBean> queryAllCity(String provinceCode) {
		List<AreaBean> list = new ArrayList<AreaBean>();
		// The argument is compared with up_area, so it must be a province id, not a province name.
		String sql = "select * from t_sys_area where area_level='2' and up_area= '"+escape(provinceCode)+"'";
		Cursor cursor = db.query(sql);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AreaBean AreaBean = new AreaBean();
				AreaBean.setId((cursor.getString(cursor
						.getColumnIndex("id"))));
				AreaBean.setName(cursor.getString(cursor
						.getColumnIndex("area_name")));
				AreaBean.setParentCode(cursor.getString(cursor
						.getColumnIndex("up_area")));
				AreaBean.setLongitude(cursor.getString(cursor
						.getColumnIndex("area_longitude")));
				AreaBean.setLatitude(cursor.getString(cursor
						.getColumnIndex("area_latitude")));
				AreaBean.setLevel(cursor.getString(cursor
						.getColumnIndex("area_level")));
				list.add(AreaBean);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return list;
	}
	
	
	// 查询城市下的所有区县
	public List<AreaBean> queryAllTown(String city) {
		List<AreaBean> list = new ArrayList<AreaBean>();
		// The argument is compared with up_area of level '3' rows, so it must be a city's id.
		String sql = "select * from t_sys_area where area_level='3' and up_area= '"+escape(city)+"'";
		Cursor cursor = db.query(sql);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AreaBean AreaBean = new AreaBean();
				AreaBean.setId((cursor.getString(cursor
						.getColumnIndex("id"))));
				AreaBean.setName(cursor.getString(cursor
						.getColumnIndex("area_name")));
				AreaBean.setParentCode(cursor.getString(cursor
						.getColumnIndex("up_area")));
				AreaBean.setLongitude(cursor.getString(cursor
						.getColumnIndex("area_longitude")));
				AreaBean.setLatitude(cursor.getString(cursor
						.getColumnIndex("area_latitude")));
				AreaBean.setLevel(cursor.getString(cursor
						.getColumnIndex("area_level")));
				list.add(AreaBean);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return list;
	}
	
	// 根据编码查询地区名称
	public String getAreaName(String code) {		
		String sql = "select area_name from t_sys_area where id='"+escape(code)+"'";
		Cursor cursor = db.query(sql);
		String areaName="";
		if (cursor != null) {
			// moveToLast takes the last row if several rows share the id; with no match the method
			// returns the empty string, not null.
			if (cursor.moveToLast()) {			
				areaName = cursor.getString(cursor.getColumnIndex("area_name"));	
			}
			cursor.close();
		}
		// Unlike the other queries, this method also closes the shared DbOperator before
		// returning.
		db.close();
		return areaName;
	}
	
}
