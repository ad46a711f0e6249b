/*
 * Holds only constants for the news comment table: a log tag, the table name and its column names.
 */
package cn.com.pelrara.publicinspect_chengde.home;

public class NewsCommDAO {
	private static String TAG = "[NewsCommDAO]";
	private static String TABLE_NAME = "toPublicNewsComm";//评论表
	public final static String[] COLS_Comm = { "newsCommid",
			"newsid", "newsCommHumanName",
			"publishTime", "newsCommContent",
			"goodCount",};

}
