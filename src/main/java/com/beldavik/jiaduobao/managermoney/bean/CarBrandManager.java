/*
 * Loads car brands from the local car table through DbOperator and looks up a brand name by id.
 * The manager is a singleton built from the first Context passed to getInstance, and later
 * contexts are ignored. Each queryAllBrand call rebuilds the list, derives each brand's first
 * letter from its name with PinyinTools, and sorts with CarBrandComparator.
 */
package com.beldavik.jiaduobao.managermoney.bean;

import android.content.Context;
import android.database.Cursor;

import com.beldavik.jiaduobao.db.DbOperator;
import com.beldavik.jiaduobao.utils.PinyinTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarBrandManager {
   
	private List<CarBrandBean> mAllBrand;//所有品牌列表
	private DbOperator db;
	private Context mContext;
	private static CarBrandManager manager;
    
	
	private CarBrandManager(Context context){
		mContext=context;
		db=DbOperator.getInstance(mContext);
	}
	
	public static synchronized CarBrandManager getInstance(Context context){
		if (manager==null) {
			manager=new CarBrandManager(context);
		}
		return manager;
	}
	
	/**
	 * 得到所有车品牌
	 * @return
	 */
	public List<CarBrandBean> queryAllBrand(){
		CarBrandBean carBrandBean;
		mAllBrand =new ArrayList<CarBrandBean>();
		String sql="select * from car";
		Cursor cursor = db.query(sql);
		
		// A null cursor or an empty table returns an empty list.
		if (cursor!=null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				carBrandBean = new CarBrandBean();
				carBrandBean.setId(			cursor.getString(cursor.getColumnIndex("id")));
				carBrandBean.setBrandName(	cursor.getString(cursor.getColumnIndex("car_name")));
				carBrandBean.setImgName(	cursor.getString(cursor.getColumnIndex("img_name")));
				carBrandBean.setFirstLetter(PinyinTools.getPinYinHeadChar(carBrandBean.getBrandName()));
				
				mAllBrand.add(carBrandBean);
				cursor.moveToNext();
			}
			cursor.close();
		}
		// The sort is stable, so brands sharing a first letter keep their table order.
		Collections.sort(mAllBrand,new CarBrandComparator());
		return mAllBrand;
	}
	
	/**
	 * 根据id查询车品牌
	 * @param code
	 * @return
	 */
	public String getCarName(String code){
		String carName="";
		// 转义单引号，防止拼接SQL被注入
		String safeCode = code == null ? null : code.replace("'", "''");
		// A null code becomes the literal text null in the query.
		String selectCarSql="select car_name from car where id='"+safeCode+"'";
		Cursor cursor = db.query(selectCarSql);
		
		// When several rows share the id, moveToLast takes the last one; with no rows the empty
		// string is returned.
		if (cursor!=null&&cursor.moveToLast()) {
			carName=cursor.getString(cursor.getColumnIndex("car_name"));
		}
		if (cursor!=null) {
			cursor.close();
		}
		db.close();
		return carName;
	}
}
