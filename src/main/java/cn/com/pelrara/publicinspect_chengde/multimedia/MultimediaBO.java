/*
 * Serializable holder for one media item: a local file path, a server-side media name and an
 * upload stage number. The thumbnail URL is derived from the media name.
 */
package cn.com.pelrara.publicinspect_chengde.multimedia;

import cn.com.pelrara.publicinspect_chengde.home.HomeNewsDAO;

import java.io.Serializable;

/**
 * 一个多媒体文件（照片、声音、视频）：本地文件、服务端媒体名和上传阶段（2 为已上传）。
 */
public class MultimediaBO implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String file = null;        // 本地文件路径
	private String mediaName = null;   // 服务端媒体名
	private int stage = 0;             // 上传阶段，2 为已上传

	public String getFile() {
		return file;
	}
	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}
	public int getStage() {
		return stage;
	}
	public void setStage(int stage) {
		this.stage = stage;
	}

	/**
	 * 缩略图的下载地址（服务端媒体下载）。
	 */
	public String getHttpThumbPath() {
		// The URL is built by HomeNewsDAO from mediaName, so it reflects whatever setMediaName
		// last stored.
		return HomeNewsDAO.getNewsImageChuang(mediaName);
	}
}
