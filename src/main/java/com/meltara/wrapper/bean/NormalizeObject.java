package com.meltara.wrapper.bean;

import java.util.LinkedList;

/**
 * The latest raw rssi values of one beacon and how many readings it has had.
 */
public class NormalizeObject {

	private int count;

	private LinkedList<Integer> list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public LinkedList<Integer> getList() {
		return list;
	}

	public void setList(LinkedList<Integer> list) {
		this.list = list;
	}

}
