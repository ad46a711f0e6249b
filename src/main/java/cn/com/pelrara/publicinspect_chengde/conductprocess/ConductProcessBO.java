/*
 * Serializable record of one procedure, read from the server's ConductProcessBO list. The list
 * screen shows processName and passes the whole object in an intent extra. The detail screen uses
 * processID to fetch the steps and shows department.
 */
package cn.com.pelrara.publicinspect_chengde.conductprocess;

import java.io.Serializable;

/**
 * 办事流程：服务端列表ConductProcessBO的元素
 */
public class ConductProcessBO implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int processID;
	private String processName;
	private String department;         // 办理部门

	public int getProcessID() {
		return processID;
	}
	public void setProcessID(int processID) {
		this.processID = processID;
	}
	public String getProcessName() {
		return processName;
	}
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
}
