/*
 * Data access for home-page news, combining three sources. Server calls built as XML requests
 * fetch news pages and report reads and likes. A local SQLite table is reached through
 * DBOpenHelper, and a static in-memory map holds like and read counts per news ID. Page and query
 * methods return a Hashtable whose "bPass" flag must be checked before "result" is read. Fetching
 * a server page also stores the server's current time in HomeNewsBO.SERVER_DATE, which getNeedTime
 * uses to label same-day items. The database helpers log exceptions and return an empty or zero
 * value instead.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.dbaccess.DBOpenHelper;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 首页新闻数据：服务端新闻分页、新闻动态（浏览/赞）上报、本地新闻表toPublicNews，
 * 以及新闻赞/浏览次数的内存缓存。
 * 新闻查询的返回容器中"bPass"(Boolean)表示是否成功，成功时"result"为ArrayList&lt;HomeNewsBO&gt;。
 */
public class HomeNewsDAO
{
	private static final String TAG = "[HomeNewsDAO]";
	private static final String TABLE_NAME = "toPublicNews";
	/**
	 * Column order here fixes the cursor indices read in queryNews, from 0 for newsid to 8 for
	 * isDing.
	 */
	private static final String COLS = "newsid,title,content,createTime,imagePath,imagePathList,goodCount,readCount,isDing";

	// 新闻ID -> 赞/浏览次数，本地记录优先于新闻对象中的次数
	private static Map<Integer, NewsTimesPair> newsTimes = new HashMap<Integer, NewsTimesPair>();

	/**
	 * Per-news pair held in the static newsTimes map; its fields are written only through
	 * updateTimes.
	 */
	public static class NewsTimesPair
	{
		private int zanTimes;
		private int scanTimes;

		public int getZanTimes()
		{
			return zanTimes;
		}

		public int getScanTimes()
		{
			return scanTimes;
		}
	}

	/**
	 * 从服务端按页取新闻（页号从1开始）
	 */
	public Hashtable<String, Object> getNewsFromServivce(int pageNo, int pageRecCount)
	{
		Hashtable<String, Object> results = new Hashtable<String, Object>();
		StringBuilder requestXML = new StringBuilder();
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>").
			append("<product name='11'/>").
			append("<function name='getPublicNewsList'/>").
			append("<params>").
				append("<pageNo>").append(pageNo).append("</pageNo>").
				append("<pageRecCount>").append(pageRecCount).append("</pageRecCount>").
			append("</params>").
		append("</request>");
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
		if (commonResult != null && commonResult.getErrorCode() == 0)
		{
			// 结果文本为服务器当前时间
			HomeNewsBO.SERVER_DATE = commonResult.getResultStr();
			ArrayList<HomeNewsBO> list = commonResult.getBoList(HomeNewsBO.class.getSimpleName());
			// 各新闻的其余图片：name为新闻ID，value为"a.jpg;b.jpg"
			List<NameValueBO> paths = commonResult.getBoList("NewsImagePath");
			// Each image-path pair is matched against every news item by comparing the news ID, as
			// a string, with the pair's name; a pair whose name matches no item is ignored.
			for (NameValueBO path : paths)
			{
				for (HomeNewsBO news : list)
				{
					if (String.valueOf(news.getViewsId()).equals(path.getName()))
						news.addImagePathList(path.getValue());
				}
			}
			results.put("result", list);
			results.put("bPass", true);
		}
		else
		{
			Logger.error(TAG, "新闻获取失败:" + commonResult);
			// On failure no "result" key is present, so callers must read "bPass" first.
			results.put("bPass", false);
		}
		return results;
	}

	/**
	 * 上报新闻动态（ActionType），返回服务端结果："already"已处理过，"empty"没有手机号，其余为成功；失败为null
	 */
	public static Object setNewsInfoByService(int newsId, int actionType, String cellPhone)
	{
		StringBuilder requestXML = new StringBuilder();
		// A null phone is sent as an empty cellPhone element.
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>").
			append("<product name='11'/>").
			append("<function name='updatePublicNewsInfo'/>").
			append("<params>").
				append("<newsId>").append(newsId).append("</newsId>").
				append("<actionType>").append(actionType).append("</actionType>").
				append("<cellPhone>").append(cellPhone == null ? "" : cellPhone).append("</cellPhone>").
			append("</params>").
		append("</request>");
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
		if (commonResult != null && commonResult.getErrorCode() == 0)
		{
			return commonResult.getResultStr();
		}
		Logger.error(TAG, "新闻动态上报失败:" + commonResult);
		return null;
	}

	/**
	 * 服务端多媒体文件的下载地址
	 */
	public static String getNewsImageChuang(String serverPath)
	{
		// The server path is appended directly as the mediaName query value.
		return SysConfig.getServerURL() + DataAccessFacade.PROCESS_PATH + "?product=11&reqType=downloadMedia&mediaName=" + serverPath;
	}

	/**
	 * 记下各新闻服务端的赞/浏览次数（覆盖之前的本地记录）；本地数据模式下次数就在本地新闻表中，不记
	 */
	public static void writeTimesCache(ArrayList<HomeNewsBO> newsList)
	{
		if (newsList == null || SysConfig.isDBdata())
			return;
		for (HomeNewsBO news : newsList)
		{
			// Removing first gives each news a fresh pair, so its like and read counts both come
			// from this list.
			newsTimes.remove(news.getViewsId());
			int goodCount = news.getGoodCount();
			int readCount = news.getReadCount();
			updateTimes(news.getViewsId(), 0, goodCount);
			updateTimes(news.getViewsId(), 1, readCount);
		}
	}

	public static Map getNewsTimes()
	{
		return newsTimes;
	}

	/**
	 * @param kind 0 赞次数，1 浏览次数
	 */
	public static void updateTimes(int newsId, int kind, int count)
	{
		NewsTimesPair pair = newsTimes.get(newsId);
		if (pair == null)
		{
			pair = new NewsTimesPair();
			newsTimes.put(newsId, pair);
		}
		// Any kind other than 0 is treated as a read count.
		if (kind == 0)
			pair.zanTimes = count;
		else
			pair.scanTimes = count;
	}

	/**
	 * 显示用的发布时间：精确到分钟，与服务器当前日期同一天的显示为“今天 HH:mm”
	 */
	public static String getNeedTime(String createTime)
	{
		// Null, or strings shorter than 16 characters, are returned unchanged.
		if (createTime == null || createTime.length() < 16)
			return createTime;
		// For a time in "yyyy-MM-dd HH:mm:ss" form the first 10 characters are the date. When they
		// match the start of SERVER_DATE the result is "今天 " plus characters 11 to 15, the hour
		// and minute; otherwise it is the first 16 characters.
		if (HomeNewsBO.SERVER_DATE != null && HomeNewsBO.SERVER_DATE.length() >= 10
				&& createTime.startsWith(HomeNewsBO.SERVER_DATE.substring(0, 10)))
			return "今天 " + createTime.substring(11, 16);
		return createTime.substring(0, 16);
	}

	/**
	 * 本地最新的count条新闻
	 */
	public static Hashtable<String, Object> getLearNews(int count)
	{
		// The static and instance overloads share queryNews; this one starts at the newest row.
		return queryNews(0, count);
	}

	/**
	 * 本地新闻，从第begin条（0开始）取count条
	 */
	public Hashtable<String, Object> getLearNews(int begin, int count)
	{
		return queryNews(begin, count);
	}

	private static Hashtable<String, Object> queryNews(int begin, int count)
	{
		Hashtable<String, Object> results = new Hashtable<String, Object>();
		ArrayList<HomeNewsBO> list = new ArrayList<HomeNewsBO>();
		Cursor cursor = null;
		try
		{
			SQLiteDatabase database = DBOpenHelper.getWritableDatabase();
			// Rows come newest first by createTime, with limit and offset bound as parameters;
			// begin 10 and count 10 return the 11th to 20th newest rows.
			cursor = database.rawQuery("select " + COLS + " from " + TABLE_NAME
					+ " order by createTime desc limit ? offset ?",
					new String[] { String.valueOf(count), String.valueOf(begin) });
			while (cursor.moveToNext())
			{
				HomeNewsBO bo = new HomeNewsBO();
				bo.setNewsId(cursor.getInt(0));
				bo.setTitle(cursor.getString(1));
				bo.setContent(cursor.getString(2));
				bo.setCreateTime(cursor.getString(3));
				bo.setImagePath(cursor.getString(4));
				// The stored semicolon-joined path string is passed as one value to
				// addImagePathList.
				bo.addImagePathList(cursor.getString(5));
				bo.setGoodCount(cursor.getInt(6));
				bo.setReadCount(cursor.getInt(7));
				bo.setNewsDing(cursor.getInt(8));
				list.add(bo);
			}
			results.put("result", list);
			results.put("bPass", true);
		}
		catch (Exception ex)
		{
			// Any database error yields bPass false and no result list.
			Logger.error(TAG, "[getLearNews]", ex);
			results.put("bPass", false);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return results;
	}

	/**
	 * 保存（或更新）一条新闻到本地
	 */
	public static void saveNews(HomeNewsBO news)
	{
		try
		{
			StringBuilder paths = new StringBuilder();
			// Each path is followed by ";", so paths a.jpg and b.jpg are stored as "a.jpg;b.jpg;".
			for (String path : news.getImagePathList())
				paths.append(path).append(";");
			ContentValues values = new ContentValues();
			values.put("newsid", news.getViewsId());
			values.put("title", news.getTitle());
			values.put("content", news.getContent());
			values.put("createTime", news.getCreateTime());
			values.put("imagePath", news.getImagePath());
			values.put("imagePathList", paths.toString());
			values.put("goodCount", news.getGoodCount());
			values.put("readCount", news.getReadCount());
			values.put("isDing", news.getNewsDing());
			// CONFLICT_REPLACE makes this an insert-or-replace: if the new row violates a
			// uniqueness constraint, the conflicting row is deleted and this one is inserted.
			DBOpenHelper.getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
		catch (Exception ex)
		{
			Logger.error(TAG, "[saveNews]", ex);
		}
	}

	/**
	 * 更新本地新闻的一个字段（readCount或goodCount）
	 */
	public static void updateNews(int newsId, String column, String value)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put(column, value);
			// Only rows whose newsid matches are changed; an unknown ID changes nothing and raises
			// no error.
			DBOpenHelper.getWritableDatabase().update(TABLE_NAME, values, "newsid=?",
					new String[] { String.valueOf(newsId) });
		}
		catch (Exception ex)
		{
			Logger.error(TAG, "[updateNews]", ex);
		}
	}

	public static int getNewsGoodCount(int newsId)
	{
		return queryInt("goodCount", newsId);
	}

	/**
	 * 本机已赞过该新闻
	 */
	public static boolean isSetNewsGood(int newsId)
	{
		// isGood is not among COLS, so it is read only through this query; 1 means liked, and a
		// missing row reads as 0.
		return queryInt("isGood", newsId) == 1;
	}

	/**
	 * 记下本机赞过该新闻，赞次数加1
	 */
	public static void setNewsGood(int newsId)
	{
		try
		{
			// The flag and the incremented count are set in one statement, with the count computed
			// inside the database from the stored goodCount.
			DBOpenHelper.getWritableDatabase().execSQL("update " + TABLE_NAME
					+ " set isGood=1, goodCount=goodCount+1 where newsid=?", new Object[] { newsId });
		}
		catch (Exception ex)
		{
			Logger.error(TAG, "[setNewsGood]", ex);
		}
	}

	private static int queryInt(String column, int newsId)
	{
		Cursor cursor = null;
		try
		{
			cursor = DBOpenHelper.getWritableDatabase().rawQuery("select " + column + " from " + TABLE_NAME
					+ " where newsid=?", new String[] { String.valueOf(newsId) });
			// Only the first matching row is read; no row, or any error, falls through to return
			// 0.
			if (cursor.moveToNext())
				return cursor.getInt(0);
		}
		catch (Exception ex)
		{
			Logger.error(TAG, "[queryInt]", ex);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return 0;
	}
}
