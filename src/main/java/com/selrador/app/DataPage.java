/*
 * Holds one page of records as Gson decodes it; record stays null when the answer has no record
 * field.
 */
package com.selrador.app;

import java.io.Serializable;
import java.util.List;

/** 分页数据*/
public class DataPage<T> implements Serializable {
	private List<T> record; // 本页记录

	public List<T> getRecord() {
		return record;
	}

	public void setRecord(final List<T> record) {
		this.record = record;
	}

	@Override
	public String toString() {
		return "DataPage [record=" + record + "]";
	}
}
