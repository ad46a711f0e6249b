package cn.com.pelrara.publicinspect_chengde.home;

/**
 * 
 *查看动态的类型
 * 
 */
public class ActionType {
	/**
	 * 浏览新闻
	 */
	public static int	SCAN_NEWS	= 1;
	/**
	 * 置顶
	 */
	public static int	SET_TOP		= 2;
	/**
	 * 赞
	 */
	public static int	GIVE_GOOD	= 3;
	/**
	 * 评论
	 */
	public static int	COMMENT		= 4;
}
