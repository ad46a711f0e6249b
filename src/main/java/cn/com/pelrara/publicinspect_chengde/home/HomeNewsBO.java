/*
 * Serializable holder for one home-page news item: id, title, content, time, image paths, counts,
 * and pinned and advise flags. The constructor sets the strings to empty and the counts to zero.
 * getGoodCount and getReadCount prefer counts recorded locally in HomeNewsDAO.getNewsTimes(),
 * looked up by newsId, and use the set values when there is no record. SERVER_DATE is static and
 * shared by all instances.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import cn.com.pelrara.publicinspect_chengde.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
  * 类说明：首页新闻
 */
public class HomeNewsBO implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized items readable while the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = -7448101910229855730L;
	private static String TAG = "[HomeNewsBO]";
	// 新闻ID
	private int newsId;
	// 新闻标题
	private String title;
	// 新闻内容
	private String content;
	// 发表时间
	private String createTime;
	// 附件路径
	private String ImagePath;
	// 赞次数
	private int goodCount;
	// 阅读次数
	private int readCount;
	
	private int isDing;
	
	//服务器当前时间
	public static String SERVER_DATE = "";
	private ArrayList<String> imagePathList;
	public HomeNewsBO() 
	{
		imagePathList = new ArrayList<String>();
		newsId =0;
		title = "";
		content = "";
		createTime = "";
		ImagePath = "";
		goodCount = 0;
		readCount = 0;
		isDing=0;
		
	}

	
	public void setNewsId(int viewsid) {
		newsId = viewsid;
	}

	
	/**
	 * Returns the value given to setNewsId.
	 */
	public int getViewsId() {
		return newsId;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}


	public String getContent() {
		return content;
	}

	public void setCreateTime(String time) {
		this.createTime =time;	
	}


	public String getCreateTime() {
		return createTime;
	}

	public void setImagePath(String imagePath) {
		this.ImagePath = imagePath;
	}


	public String getImagePath() {
		return ImagePath;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	/**
	 * 取赞次数，优先取本地记录的次数
	 */
	public int getGoodCount() {
		// When a local record exists for this newsId it overrides whatever setGoodCount stored.
		HomeNewsDAO.NewsTimesPair temp = (HomeNewsDAO.NewsTimesPair) HomeNewsDAO.getNewsTimes().get(newsId);
		if (temp != null)
			return temp.getZanTimes();
		return goodCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getReadCount() {
		// Same rule for read counts: a local record wins over the value from setReadCount.
		HomeNewsDAO.NewsTimesPair temp = (HomeNewsDAO.NewsTimesPair) HomeNewsDAO.getNewsTimes().get(newsId);
		if (temp != null)
			return temp.getScanTimes();
		return readCount;
	}
	/**
	 * 
	 * @param isDing
	 *            是否置顶
	 */
	public void setNewsDing(int isDing) {
		this.isDing = isDing;
	}
	public int getNewsDing() {
		return isDing;
	}
	/**
	 * 根据文件的绝对路径，获取文件名
	 */
	public static String getImageName(String imagePath) {
		// Returns null when the path has no "/" or the extracted part has no dot.
		int pos = imagePath.lastIndexOf("/");
		String imgeName = null;
		// For example, "/img/a.jpg" gives "a.jpg", "a.jpg" with no slash gives null, and
		// "/img/readme" gives null.
		if (pos != -1) {
			try {
				imgeName = imagePath.substring(pos + 1);
				if (imgeName.contains(".")) {
					return imgeName;
				}
			} catch (Exception ex) {
				Logger.error(TAG, "getImageName", ex);
			}
		}
		return null;
	}
	
	
	public int getIsAdvise() {
		return isAdvise;
	}


	public void setIsAdvise(int isAdvise) {
		this.isAdvise = isAdvise;
	}


	/**
	 * Not set in the constructor, so it starts at Java's default of 0.
	 */
	private int isAdvise;


	public ArrayList<String> getImagePathList() {
		return imagePathList;
	}


	public void setImagePathList(ArrayList<String> imagePathList) {
		this.imagePathList = imagePathList;
	}
	
	/**
	 * Appends to the current list without removing duplicates; "a.jpg;b.jpg" adds two entries,
	 * while null or "" adds nothing.
	 */
	public void addImagePathList(String paths) {
		if(paths!=null)
		if(!"".equals(paths))
		{
			String [] pathString = paths.split(";");
			for(String path : pathString)
			{
				this.imagePathList.add(path);
			}
		}
		
	}
}
