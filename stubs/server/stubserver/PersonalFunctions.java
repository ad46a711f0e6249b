// Stand-in server functions of the personal centre (infopersonal.InfoPersonalDAO, home.UserDAO, multimedia.MultimediaDAO
// uploadHeadImage): login, SMS code, register/edit, password, community, user list by credit, head image.
// Tables: users (data.txt), smsCodes (codes sent, filled by requests).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class PersonalFunctions
{
	static final Random RANDOM = new Random();

	/** A users row as a UserBO item (pos: rank by total credit, 0 when not asked). */
	static Map<String, String> userItem(Map<String, String> u, int pos, boolean withPassword)
	{
		Map<String, String> item = new LinkedHashMap<String, String>();
		item.put("userName", u.get("name"));
		item.put("cellPhone", u.get("telPhone"));
		if (withPassword)
			item.put("password", u.get("password"));
		for (String c : new String[] { "districtID", "streetID", "communityID", "headImgPath", "age", "mark", "curMark" })
			item.put(c, u.get(c));
		item.put("gender", u.get("sex"));
		item.put("pos", String.valueOf(pos));
		return item;
	}

	static void setIfGiven(Map<String, String> u, String column, String value)
	{
		if (value.length() > 0)
			u.put(column, value);
	}

	static void setArea(StubServer.Request req, Map<String, String> u)
	{
		for (String c : new String[] { "districtID", "streetID", "communityID" })
			if (req.intParam(c, 0) > 0)
				u.put(c, req.param(c));
	}

	/** Whether code is the last SMS code sent to phone and was sent within 30 minutes. */
	static boolean codeValid(StubServer s, String phone, String code)
	{
		Map<String, String> last = null;
		for (Map<String, String> row : s.table("smsCodes"))
			if (phone.equals(row.get("cellPhone")))
				last = row;
		String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 30 * 60000L));
		return last != null && last.get("code").equals(code) && last.get("sendTime").compareTo(since) >= 0;
	}

	static void register(final StubServer s)
	{
		// The user of a phone (no password) if the password matches; an empty list for an unknown phone or a
		// user without a password; errorCode -2 for a wrong password.
		s.on("userLogin", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				Map<String, String> u = s.find("users", "telPhone", req.param("cellPhone"));
				StubServer.Reply reply = StubServer.Reply.ok();
				reply.list("UserBO");
				if (u == null || u.get("password").length() == 0)
					return reply;
				if (!u.get("password").equals(req.param("password")))
					return StubServer.Reply.error(-2, "用户名或密码错误");
				return reply.item("UserBO", userItem(u, 0, false));
			}
		});
		// Sends (records) a new 6-digit SMS code; the code goes only by SMS (table smsCodes), not in the reply.
		s.on("requestIdentify", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				if (!req.param("cellPhone").matches("1\\d{10}"))
					return StubServer.Reply.error(-1, "手机号不正确");
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				s.addRow("smsCodes", "cellPhone", req.param("cellPhone"), "code", code, "sendTime", CoreFunctions.now());
				return StubServer.Reply.ok();
			}
		});
		// A new phone is added ("success"); a known one gets the given name, age, gender and area ("already").
		// A request with a password needs the phone's SMS code (identifyCode).
		s.on("setNewUserToServer", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				String phone = req.param("cellPhone");
				if (phone.length() == 0)
					return StubServer.Reply.error(-1, "手机号为空");
				if (req.param("password").length() > 0 && !codeValid(s, phone, req.param("identifyCode")))
					return StubServer.Reply.error(-2, "验证码不正确");
				Map<String, String> u = s.find("users", "telPhone", phone);
				boolean already = u != null;
				if (!already)
					u = s.addRow("users", "telPhone", phone, "name", "", "password", req.param("password"), "districtID", 0,
							"streetID", 0, "communityID", 0, "headImgPath", "", "age", "", "sex", "", "mark", 0, "curMark", 0,
							"excMark", 0, "online", 0, "updateTime", CoreFunctions.now());
				setIfGiven(u, "name", req.param("userName"));
				setIfGiven(u, "age", req.param("age"));
				setIfGiven(u, "sex", req.param("gender"));
				setArea(req, u);
				return StubServer.Reply.ok().result(already ? "already" : "success");
			}
		});
		s.on("setPwd", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				if (!codeValid(s, req.param("cellPhone"), req.param("identifyCode")))
					return StubServer.Reply.error(-2, "验证码不正确");
				Map<String, String> u = s.find("users", "telPhone", req.param("cellPhone"));
				if (u == null)
					return StubServer.Reply.ok().result("none");
				u.put("password", req.param("password"));
				return StubServer.Reply.ok().result("sucess");
			}
		});
		s.on("setCommunityInfoToServer", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				Map<String, String> u = s.find("users", "telPhone", req.param("cellPhone"));
				if (u == null)
					return StubServer.Reply.ok().result("1");
				setArea(req, u);
				return StubServer.Reply.ok().result("0");
			}
		});
		// Users ranked by total credit (pos), optionally one phone or name; errorDesc is the total.
		s.on("getUserList", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				List<Map<String, String>> ranked = new ArrayList<Map<String, String>>(s.table("users"));
				Collections.sort(ranked, new Comparator<Map<String, String>>()
				{
					public int compare(Map<String, String> a, Map<String, String> b)
					{
						return StubServer.toInt(b.get("mark")) - StubServer.toInt(a.get("mark"));
					}
				});
				List<Map<String, String>> items = new ArrayList<Map<String, String>>();
				for (int i = 0; i < ranked.size(); i++)
				{
					Map<String, String> u = ranked.get(i);
					if ((req.param("cellPhone").length() == 0 || req.param("cellPhone").equals(u.get("telPhone")))
							&& (req.param("userName").length() == 0 || req.param("userName").equals(u.get("name"))))
						items.add(userItem(u, i + 1, false));
				}
				int pageRecCount = req.intParam("pageRecCount", 0);
				StubServer.Reply reply = StubServer.Reply.ok().desc(items.size());
				reply.list("UserBO");
				for (Map<String, String> item : pageRecCount > 0 ? StubServer.page(items, req.intParam("pageNo", 1), pageRecCount) : items)
					reply.item("UserBO", item);
				return reply;
			}
		});
		// Keeps the image as media headimage/<phone>.jpg and makes it the user's headImgPath.
		s.on("uploadHeadImage", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				Map<String, String> u = s.find("users", "telPhone", req.param("cellPhone"));
				if (u == null)
					return StubServer.Reply.error(1, "用户不存在");
				byte[] image = Base64.getMimeDecoder().decode(req.param("image"));
				if (image.length == 0)
					return StubServer.Reply.error(2, "图片为空");
				String path = "headimage/" + u.get("telPhone") + ".jpg";
				s.putMedia(path, image);
				u.put("headImgPath", path);
				return StubServer.Reply.ok();
			}
		});
	}
}
