/*
 * Fetches procedure data from the server through DataAccessFacade, one XML request per method.
 * Each method returns the named list from the result when the error code is 0. A null result or
 * any other code is logged and gives null.
 */
package cn.com.pelrara.publicinspect_chengde.conductprocess;

import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;

import java.util.List;

/**
 * 办事流程：流程列表和一个流程的各步骤（名称、说明），失败时返回null
 */
public class ConductProcessDAO
{
	private static final String TAG = "[ConductProcessDAO]";

	@SuppressWarnings("unchecked")
	public static List<ConductProcessBO> getProcessList()
	{
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(
				"<?xml version='1.0' encoding='gb2312'?><request><function name='getConductProcessList'/><params></params></request>");
		if (commonResult != null && commonResult.getErrorCode() == 0)
			return (List<ConductProcessBO>) commonResult.getBoList(ConductProcessBO.class.getSimpleName());
		Logger.error(TAG, "办事流程列表获取失败:" + commonResult);
		return null;
	}

	@SuppressWarnings("unchecked")
	public static List<NameValueBO> getProcessSteps(int processID)
	{
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(
				"<?xml version='1.0' encoding='gb2312'?><request><function name='getConductProcessSteps'/><params><processID>"
						+ processID + "</processID></params></request>");
		if (commonResult != null && commonResult.getErrorCode() == 0)
			return (List<NameValueBO>) commonResult.getBoList("ConductProcessStep");
		Logger.error(TAG, "办事流程步骤获取失败:" + commonResult);
		return null;
	}
}
