package cn.com.pelrara.publicinspect_chengde.multimedia;

import android.content.Context;

/**
 * 多媒体工具：保存应用上下文，供多媒体处理使用。
 */
public class MultimediaTools
{
	/** LoginActivity 启动时设置为应用上下文 */
	public static Context mediaContext = null;
}
