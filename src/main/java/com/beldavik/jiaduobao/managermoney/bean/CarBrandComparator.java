/*
 * Orders car brands by the first letter stored on each bean, ascending by char value.
 */
package com.beldavik.jiaduobao.managermoney.bean;

import java.util.Comparator;

public class CarBrandComparator implements Comparator<CarBrandBean>{
	
	@Override
	public int compare(CarBrandBean dataOne, CarBrandBean dataTwo) {
		return dataOne.getFirstLetter()-dataTwo.getFirstLetter();
	}
}
