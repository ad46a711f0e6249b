/*
 * Serializable record of one website entry, filled by CommonResult.getBoList for the WebsiteBO
 * list, which matches item tags such as <name> or <address> to these setters ignoring case.
 */
package cn.com.pelrara.publicinspect_chengde.website;

import java.io.Serializable;

/**
 * 便民服务网站
 */
public class WebsiteBO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int id;
	private int rowIndex;
	private String name;
	private String address;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setRowIndex(int rowIndex)
	{
		this.rowIndex = rowIndex;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}
}
