/*
 * Uploads a profile image. The file is read fully into memory and Base64-encoded, then embedded
 * with the phone number in an uploadHeadImage XML request sent through DataAccessFacade; the
 * server's CommonResult is returned as is.
 */
package cn.com.pelrara.publicinspect_chengde.multimedia;

import android.util.Base64;

import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 多媒体上传。
 */
public class MultimediaDAO
{
	private static final String TAG = "[MultimediaDAO]";

	/**
	 * 上传头像：图片以 base64 放在 image 中。读不到文件时返回 null。
	 */
	public static CommonResult uploadHeadImage(String path, String cellPhone)
	{
		String image;
		try {
			// Any read failure, including a missing file, is caught below and makes the method
			// return null without contacting the server.
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			// NO_WRAP keeps the Base64 text on one line, so no line breaks are inserted into the
			// image element.
			image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			Logger.error(TAG, "读取头像失败:" + path, e);
			return null;
		}
		StringBuilder requestXML = new StringBuilder();
		// A null phone becomes an empty cellPhone element rather than the text "null".
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>").
			append("<product name='11'/>").
			append("<function name='uploadHeadImage'/>").
			append("<params>").
				append("<cellPhone>").append(cellPhone == null ? "" : cellPhone).append("</cellPhone>").
				append("<image>").append(image).append("</image>").
			append("</params>").
			append("</request>");
		return DataAccessFacade.getInstance().requestServer(requestXML.toString());
	}
}
