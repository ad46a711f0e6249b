/*
 * Map marker for a nearby point of interest that extends the Baidu OverlayItem, so a list of these
 * can be drawn directly as overlay items. It also carries the name, address, phone, description,
 * distance and photos. Latitude and longitude are stored as integer microdegrees, and each
 * coordinate setter rebuilds the item's GeoPoint from both stored values.
 */
package cn.com.pelrara.publicinspect_chengde.data;

import cn.com.pelrara.publicinspect_chengde.multimedia.MultimediaBO;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边兴趣点（地图标注）：服务端列表PublicPOIBO的元素，位置为微度（度×1E6）
 */
public class PublicPOIBO extends OverlayItem
{
	private String POIName;
	private String address;
	private String phoneNum;
	private String simpleDesp;
	private int latitude;
	private int longitude;
	private int distance;              // 与查询位置的距离（米）
	private List<MultimediaBO> photoLists = new ArrayList<MultimediaBO>();

	public PublicPOIBO()
	{
		// Starts with no point and an empty title and snippet; the coordinate setters supply the
		// point later.
		super(null, "", "");
	}

	public String getPOIName() {
		return POIName;
	}
	public void setPOIName(String name) {
		this.POIName = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getSimpleDesp() {
		return simpleDesp;
	}
	public void setSimpleDesp(String simpleDesp) {
		this.simpleDesp = simpleDesp;
	}
	public void setLatitude(int latitudeE6) {
		this.latitude = latitudeE6;
		// The point uses the other coordinate as currently stored, so until both setters have run
		// it holds 0 for the missing one; 40.5 degrees arrives here as 40500000.
		setGeoPoint(new GeoPoint(latitude, longitude));
	}
	public void setLongitude(int longitudeE6) {
		this.longitude = longitudeE6;
		setGeoPoint(new GeoPoint(latitude, longitude));
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public List<MultimediaBO> getPhotoLists() {
		return photoLists;
	}
}
