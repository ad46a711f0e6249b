/*
 * Holds one home-grid icon's display name, drawable resource, type ID and counters, and defines
 * the type IDs 1 to 8 that XGridViewAdapter switches on. A static map pairs each type ID with its
 * default drawable and is filled lazily on first request.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.annotation.SuppressLint;

import cn.com.pelrara.publicinspect_chengde.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 实体类： 页面主框架 模块图标的 信息
 * 
 */
@SuppressLint("UseSparseArrays")
public class XGridViewBO implements Serializable {
	private static final long serialVersionUID = -8858529804546368051L;
	private String itemName;
	private int itemDrawable;
	/**
	 * -1 marks an index that has not been set.
	 */
	private int index = -1;
	private int num = 0;
	private int itemTypeID;
	//定义静态数据 每一个图标对应的信息
	public static final int TYPE_REPORT 	= 1;
	public static final int TYPE_SUGGEST 	= 2;
	public static final int TYPE_ADVICE 	= 3;
	public static final int TYPE_SERVICE 	= 4;
	public static final int TYPE_PARTICIPATE 	= 5;
	public static final int TYPE_RADAR 		= 6;
	public static final int TYPE_RANK 		= 7;
	public static final int TYPE_WEATHER 	= 8;
	
	/**
	 * Shared by all instances and empty until getItemDrawables first runs.
	 */
	private static HashMap<Integer, Integer> itemDrawables = new HashMap<Integer, Integer>();

	public int getItemDrawable() {
		return itemDrawable;
	}

	public void setItemDrawable(int itemDrawable) {
		this.itemDrawable = itemDrawable;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	public int getItemTypeID() {
		return itemTypeID;
	}

	public void setItemTypeID(int itemTypeID) {
		this.itemTypeID = itemTypeID;
	}

	public static HashMap<Integer, Integer> getItemDrawables(){
		// Fills only while empty, so later calls return the same map; because the live static map
		// is returned, a caller's changes are seen by every later caller, and emptying it causes a
		// refill.
		if(itemDrawables.size()==0){
		    itemDrawables.put(TYPE_REPORT, R.drawable.home_btn_cg);
			itemDrawables.put(TYPE_SUGGEST, R.drawable.home_btn_map);
			itemDrawables.put(TYPE_ADVICE, R.drawable.home_btn_toilet);
			itemDrawables.put(TYPE_SERVICE, R.drawable.home_btn_park);
			itemDrawables.put(TYPE_PARTICIPATE, R.drawable.home_btn_grid);
			itemDrawables.put(TYPE_RADAR, R.drawable.home_btn_community);
			itemDrawables.put(TYPE_RANK, R.drawable.home_btn_sort);
			// 天气预报
			itemDrawables.put(TYPE_WEATHER,R.drawable.home_btn_tq);
		}
		return itemDrawables;
		
	}

}
