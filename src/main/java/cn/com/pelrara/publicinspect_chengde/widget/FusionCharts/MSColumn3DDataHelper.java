/*
 * Collects category labels and named series whose values are matched to the categories by index.
 * The getters return the lists themselves, so the chart view draws whatever they hold when it next
 * redraws.
 */
package cn.com.pelrara.publicinspect_chengde.widget.FusionCharts;

import java.util.ArrayList;
import java.util.List;

/**
 * 多系列柱状图数据：分类（横轴标签）和若干按分类对应取值的数据系列
 */
public class MSColumn3DDataHelper extends FusionChartsDataHelper
{
	private List<String> categories = new ArrayList<String>();
	private List<String> seriesNames = new ArrayList<String>();
	private List<List<String>> seriesValues = new ArrayList<List<String>>();

	public void addCategory(String category)
	{
		categories.add(category);
	}

	public void addDataSet(String seriesName, List<String> values)
	{
		seriesNames.add(seriesName);
		// The name and value lists always grow together, so the same index in each refers to the
		// same series.
		seriesValues.add(values);
	}

	public List<String> getCategories()
	{
		return categories;
	}

	public List<String> getSeriesNames()
	{
		return seriesNames;
	}

	public List<List<String>> getSeriesValues()
	{
		return seriesValues;
	}
}
