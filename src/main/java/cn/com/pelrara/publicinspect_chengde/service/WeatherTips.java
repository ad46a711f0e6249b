/*
 * Holds the four strings of one weather index entry; the class offers setters only.
 */
package cn.com.pelrara.publicinspect_chengde.service;

/**
 * 天气指数（名称、值、含义、说明）
 */
public class WeatherTips
{
	private String title;
	private String zs;
	private String tipt;
	private String des;

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setZs(String zs)
	{
		this.zs = zs;
	}

	public void setTipt(String tipt)
	{
		this.tipt = tipt;
	}

	public void setDes(String des)
	{
		this.des = des;
	}
}
