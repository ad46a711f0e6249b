/*
 * Reads the district, street and community dictionaries from the local database. Each public
 * method supplies SQL, bind arguments and result keys to query. query turns every row into a map
 * by column position. It returns an empty list when nothing matches or the query fails.
 */
package cn.com.pelrara.publicinspect_chengde.util.eventtype;

import android.database.Cursor;

import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.dbaccess.DBOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行政区、街道、社区字典（本地库表 ToDicDistrict、ToDicStreet、ToDicCommunity）
 */
public class EventTypeDAO {
	private static final String TAG = "[EventTypeDAO]";

	/** 行政区列表，每项含 "ID"、"Name" */
	public ArrayList<HashMap<String, String>> getDistrictList() {
		return query("select ID, Name from ToDicDistrict order by ID", new String[0], new String[] { "ID", "Name" });
	}

	/** 某行政区下的街道列表 */
	public ArrayList<HashMap<String, String>> getStreetList(String districtId) {
		return query("select ID, Name from ToDicStreet where DistrictID = ? order by ID", new String[] { districtId },
				new String[] { "ID", "Name" });
	}

	/** 某街道下的社区列表 */
	public ArrayList<HashMap<String, String>> getCommunityList(String districtId, String streetId) {
		return query("select ID, Name from ToDicCommunity where DistrictID = ? and StreetID = ? order by ID",
				new String[] { districtId, streetId }, new String[] { "ID", "Name" });
	}

	/** 三级名称，首行含 "DistrictName"、"StreetName"、"CommunityName"，未知时为空 */
	public ArrayList<HashMap<String, String>> getName(int districtId, int streetId, int communityId) {
		// The inner joins mean a row comes back only when the community, its street and its
		// district all exist; e.g. getName(1, 2, 3) binds "1", "2", "3" and matches community 3 of
		// street 2 in district 1.
		return query("select d.Name, s.Name, c.Name from ToDicCommunity c"
				+ " join ToDicStreet s on s.ID = c.StreetID and s.DistrictID = c.DistrictID"
				+ " join ToDicDistrict d on d.ID = c.DistrictID where c.DistrictID = ? and c.StreetID = ? and c.ID = ?",
				new String[] { districtId + "", streetId + "", communityId + "" }, new String[] { "DistrictName",
						"StreetName", "CommunityName" });
	}

	/**
	 * keys[i] names column i, so keys must follow the SELECT order; this is how three columns all
	 * called Name get distinct keys.
	 */
	private ArrayList<HashMap<String, String>> query(String sql, String[] args, String[] keys) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			cursor = DBOpenHelper.getWritableDatabase().rawQuery(sql, args);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < keys.length; i++) {
					map.put(keys[i], cursor.getString(i));
				}
				result.add(map);
			}
		} catch (Exception ex) {
			// A failure is logged, and the rows read before it are still returned.
			Logger.error(TAG, "[query]", ex);
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return result;
	}
}
