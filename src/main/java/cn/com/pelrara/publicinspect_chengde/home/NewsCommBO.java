/*
 * Holds one news comment as a serializable bean: which news it belongs to, its own id, the
 * commenter's name, the publish time and content as strings, and a like count. Each value is
 * reached only through a plain getter/setter pair.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import java.io.Serializable;

public class NewsCommBO implements Serializable{
	
	/**
	 * A fixed serialVersionUID lets serialized instances still be read after the class is
	 * recompiled, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 8501087003483902626L;
	private int newsId;
	private int newsCommId;
	private String newsCommHumanName;
	private String publishTime;
	private String newsCommContent;
	private int goodCount;
	
	public void setNewsId(int newsId){
		this.newsId = newsId;
	}
	public int getNewsId(){
		return this.newsId;
	}
	/**
	 * Accessor names drop the field prefix: setCommId/getCommId use newsCommId,
	 * setHumanName/getHumanName use newsCommHumanName, and setContent/getContent use
	 * newsCommContent.
	 */
	public void setCommId(int commId){
		this.newsCommId = commId;
	}
	public int getCommId(){
		return this.newsCommId;
	}
	public void setHumanName(String name){
		this.newsCommHumanName = name;
	}
	public String getHumanName(){
		return this.newsCommHumanName;
	}
	public void setPublishTime(String time){
		this.publishTime = time;
	}
	public String getPublishTime(){
		return this.publishTime;
	}
	public void setContent(String content){
		this.newsCommContent = content;
	}
	public String getContent(){
		return this.newsCommContent;
	}
	public void setGoodCount(int goodCount){
		this.goodCount = goodCount;
	}
	public int getGoodCount(){
		return this.goodCount;
	}

}
