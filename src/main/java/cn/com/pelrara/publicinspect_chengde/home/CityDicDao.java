/*
 * Reads city rows from the local SQLite table ToDicCity, ordered by CITYNAME. Grade is always
 * filtered; the support flag and hot flag are filtered only when their arguments are zero or more.
 * getAllCityFromJson always returns null.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.dbaccess.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CityDicDao {
	 private static final String TABLE_NAME = "ToDicCity";
	 private static final String TAG ="[CityDicDao]";
	 
	 /**
		 * 获取城市列表
		 * @param iType 城市等级
		 * @return
		 */

		public static List<ChooseCityActivity.CityBo> getAllcitybyType(int iType,int issupportpi,int isHot)
		{	
			Cursor cursor = null;
			List<ChooseCityActivity.CityBo> result = null;
			// For example, iType 2, issupportpi -1 and isHot 1 give " AeraGrade =2 and
			// IsHotCity=1".
			String where=" AeraGrade ="+iType;
			if(issupportpi>=0)
			   where +=" and " + "issupportpi="+issupportpi;
			if(isHot>=0)
			   where +=" and " + "IsHotCity="+isHot;
		   	try{
		   		SQLiteDatabase database = DBOpenHelper.getWritableDatabase();
				result = new ArrayList<ChooseCityActivity.CityBo>();
		   		cursor = database.query(TABLE_NAME, null, where,null, null,null, "CITYNAME");
		   		// All columns are selected, so the indexes depend on table column order: 0 is the
		   		// code, 1 the name, and 4 the hot flag, true only when it equals 1.
		   		while(cursor.moveToNext()){
		   			ChooseCityActivity.CityBo bo = new ChooseCityActivity.CityBo();
		   			bo.setCityCode(cursor.getString(0));
		   			bo.setCityName(cursor.getString(1));
		   			bo.setHot(cursor.getInt(4)==1);
		   			result.add(bo);
				}
		   	}catch(Exception ex){
		   		Logger.error(TAG,"[getLearViews]", ex);
		   	}finally{
		   		if(null != cursor)
		   			cursor.close();		
		   	}
		   	// Null only when opening the database throws before the list is created; a failure
		   	// after that returns the rows read so far.
		   	return result;
		}
		
		
	public static List<ChooseCityActivity.CityBo> getAllCityFromJson(int iType,int issupportpi,int isHot)
	{	
		return null;
	}
}
