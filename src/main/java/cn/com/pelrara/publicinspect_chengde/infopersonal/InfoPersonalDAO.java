/*
 * Reads and writes the current user in the SP_USER_INFO preferences and sends user requests to the
 * server. queryCurinfoPersonal and saveInfoPerson pair KEYS with values by index. The static
 * server calls each build their params and pass them to request, which wraps them in one XML
 * request and logs any failure, and resultStr reduces a reply to its result string, or null on
 * error.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import cn.com.pelrara.publicinspect_chengde.home.UserBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.XmlHelper;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

import java.util.List;

/**
 * 当前用户信息：本机保存在 SharedPreferences "SP_USER_INFO"，以及与服务端的用户交互
 */
public class InfoPersonalDAO {
	private static final String TAG = "[InfoPersonalDAO]";
	private static final String SP_NAME = "SP_USER_INFO";
	/**
	 * Order matters: values are read and written by index, e.g. index 2 is the district ID, so a
	 * new key needs the same position in both queryCurinfoPersonal and saveInfoPerson.
	 */
	private static final String[] KEYS = { "USER_INFO_NAME", "USER_INFO_PHONE", "USER_INFO_DISTRICTID",
			"USER_INFO_STREETID", "USER_INFO_COMMUNITYID", "USER_INFO_HEADIMGPATH", "USER_INFO_AGE", "USER_INFO_SEX",
			"USER_INFO_RANKING", "USER_INFO_MARK", "USER_INFO_CURMARK", "USER_INFO_EXCMARK" };

	/**
	 * 读取本机保存的当前用户，未登录时各项为空，不返回null
	 */
	public InfoPersonalBO queryCurinfoPersonal() {
		String[] v = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			// A missing value becomes "", so the object never holds null strings and numeric
			// fields get parseInt's default of 0.
			v[i] = SharedPrefTool.getValue(SP_NAME, KEYS[i], "");
			if (v[i] == null) {
				v[i] = "";
			}
		}
		InfoPersonalBO bo = new InfoPersonalBO();
		bo.setName(v[0]);
		bo.setTelPhone(v[1]);
		bo.setDistrictID(TypeConvert.parseInt(v[2], 0));
		bo.setStreetID(TypeConvert.parseInt(v[3], 0));
		bo.setCommunityID(TypeConvert.parseInt(v[4], 0));
		bo.setHeadImgPath(v[5]);
		bo.setAge(v[6]);
		bo.setSex(v[7]);
		bo.setRanking(TypeConvert.parseInt(v[8], 0));
		bo.setMark(TypeConvert.parseInt(v[9], 0));
		bo.setCurMark(TypeConvert.parseInt(v[10], 0));
		bo.setExcMark(TypeConvert.parseInt(v[11], 0));
		return bo;
	}

	/**
	 * 保存当前用户到本机
	 */
	public void saveInfoPerson(InfoPersonalBO bo) {
		// Ints become text with + "", so all twelve values are Strings in KEYS order.
		String[] values = { bo.getName(), bo.getTelPhone(), bo.getDistrictID() + "", bo.getStreetID() + "",
				bo.getCommunityID() + "", bo.getHeadImgPath(), bo.getAge(), bo.getSex(), bo.getRanking() + "",
				bo.getMark() + "", bo.getCurMark() + "", bo.getExcMark() + "" };
		SharedPrefTool.setValueArray(SP_NAME, KEYS, values);
	}

	/**
	 * 请求服务端向该手机号发送短信验证码（验证码不随答复返回，由服务端核对）
	 */
	public static CommonResult requestIdentify(String cellPhone) {
		// Only the reply is returned; callers check its error code themselves.
		return request("requestIdentify", "<cellPhone>" + XmlHelper.escapeXml(cellPhone) + "</cellPhone>");
	}

	/**
	 * 注册新用户或修改用户信息；带密码时服务端核对该手机号的短信验证码
	 * 
	 * @return "already" 手机号已注册（信息已更新），其他值为注册成功，null 为失败（含验证码不正确）
	 */
	public static String setNewUserToServer(InfoPersonalBO bo) {
		// Text fields are XML-escaped; the area IDs are ints appended by areaParams.
		String params = "<cellPhone>" + XmlHelper.escapeXml(bo.getTelPhone()) + "</cellPhone>"
				+ "<userName>" + XmlHelper.escapeXml(bo.getName()) + "</userName>"
				+ "<password>" + XmlHelper.escapeXml(bo.getPassword()) + "</password>"
				+ "<identifyCode>" + XmlHelper.escapeXml(bo.getIdentifyCode()) + "</identifyCode>"
				+ "<age>" + XmlHelper.escapeXml(bo.getAge()) + "</age>"
				+ "<gender>" + XmlHelper.escapeXml(bo.getSex()) + "</gender>" + areaParams(bo);
		// resultStr gives null for any non-zero error code as well as for no reply, so the caller
		// cannot tell a wrong code from a network failure.
		return resultStr(request("setNewUserToServer", params));
	}

	/**
	 * 用户登录，密码由服务端比较，返回服务端的用户信息（不含密码）；密码错误时为空的用户（无手机号），用户不存在时为null
	 */
	public static UserBO userLogin(InfoPersonalBO bo) {
		CommonResult result = request("userLogin", "<cellPhone>" + XmlHelper.escapeXml(bo.getTelPhone())
				+ "</cellPhone><password>" + XmlHelper.escapeXml(bo.getPassword()) + "</password>");
		// Three outcomes: code 0 with a user gives that user, code -2 gives an empty UserBO whose
		// phone is "", and anything else, including code 0 with an empty list, gives null.
		if (result != null && result.getErrorCode() == 0) {
			List list = result.getBoList("UserBO");
			if (list != null && list.size() > 0) {
				return (UserBO) list.get(0);
			}
		} else if (result != null && result.getErrorCode() == -2) {// 服务端答复密码错误
			// A fresh UserBO has every field empty, so callers can recognise a wrong password by
			// its empty phone.
			return new UserBO();
		}
		return null;
	}

	/**
	 * 重设密码，服务端核对该手机号的短信验证码
	 * 
	 * @return "none" 号码不存在，"sucess" 成功，null 失败（含验证码不正确）
	 */
	public static String setPwd(InfoPersonalBO bo) {
		return resultStr(request("setPwd", "<cellPhone>" + XmlHelper.escapeXml(bo.getTelPhone()) + "</cellPhone><password>"
				+ XmlHelper.escapeXml(bo.getPassword()) + "</password><identifyCode>"
				+ XmlHelper.escapeXml(bo.getIdentifyCode()) + "</identifyCode>"));
	}

	/**
	 * 提交社区信息
	 * 
	 * @return "0" 成功，"1" 用户不存在，其他为失败
	 */
	public static String setCommunityInfoToServer(InfoPersonalBO bo) {
		return resultStr(request("setCommunityInfoToServer", "<cellPhone>" + XmlHelper.escapeXml(bo.getTelPhone())
				+ "</cellPhone>" + areaParams(bo)));
	}

	/**
	 * Shared by registration and the community update, so both send the same three area elements.
	 */
	private static String areaParams(InfoPersonalBO bo) {
		return "<districtID>" + bo.getDistrictID() + "</districtID><streetID>" + bo.getStreetID()
				+ "</streetID><communityID>" + bo.getCommunityID() + "</communityID>";
	}

	private static CommonResult request(String function, String params) {
		// function is placed into the attribute as is, and every caller here passes a fixed
		// literal; params arrive already escaped.
		String requestXML = "<?xml version='1.0' encoding='gb2312'?><request><product name='11'/><function name='"
				+ function + "'/><params>" + params + "</params></request>";
		CommonResult result = DataAccessFacade.getInstance().requestServer(requestXML);
		// Logging here spares each public method its own; the result is still returned so callers
		// can read the error code, as userLogin does for -2.
		if (result == null || result.getErrorCode() != 0) {
			Logger.error(TAG, function + " 失败:" + result);
		}
		return result;
	}

	private static String resultStr(CommonResult result) {
		// Null for no reply or any non-zero error code; otherwise the server's result string, e.g.
		// "already" or "sucess".
		return result != null && result.getErrorCode() == 0 ? result.getResultStr() : null;
	}
}
