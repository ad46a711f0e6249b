/*
 * Contract for a share target: authorisation, registration, a check for authorisation, and one
 * send method per content type, each answering with a Boolean.
 */
package cn.com.pelrara.publicinspect_chengde.sharetools;

/**
 * 分享工具
 */
public interface IShareTools
{
	Boolean auth();

	Boolean register();

	Boolean sendText(String text, String description, String title);

	Boolean sendPic(String picPath, String description, String title);

	Boolean sendAudio(String audioPath, String description, String title);

	Boolean sendVideo(String videoPath, String description, String title);

	Boolean isAuth();
}
