/*
 * Holds chart-level string attributes by name, such as baseFontSize, which the chart view reads;
 * subclasses add the plotted data.
 */
package cn.com.pelrara.publicinspect_chengde.widget.FusionCharts;

import java.util.HashMap;

/**
 * 图表数据：图表属性（如baseFontSize），分类和数据系列由子类保存
 */
public class FusionChartsDataHelper
{
	private HashMap<String, String> chartAttributes = new HashMap<String, String>();

	public void setChartAttribute(String name, String value)
	{
		chartAttributes.put(name, value);
	}

	public String getChartAttribute(String name)
	{
		// Returns null for a name that was never set.
		return chartAttributes.get(name);
	}
}
