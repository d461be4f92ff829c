/*
 * Node of a category-to-goods tree: a category's subContent holds its goods as WaresData of the
 * same type. select is the only field with a setter, and WaresAdapter reads it to highlight a row.
 */
package com.gy.peichebao.entity;

import java.util.ArrayList;

/**
 * 商品分类及其商品（subContent），select为是否选中
 */
public class WaresData {
	private String id;
	private String name;
	private boolean select;// 是否选中
	private ArrayList<WaresData> subContent;// 分类下的商品
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public ArrayList<WaresData> getSubContent() {
		return subContent;
	}
}
