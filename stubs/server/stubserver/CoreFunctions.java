// Stand-in server functions that CaseDAO, FeedbackDAO, CreditAddDAO and WebsiteDAO send.
// Tables: users, reports, officialdata, credits (seeded from data.txt), feedbacks (filled by requests).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class CoreFunctions
{
	/** Rows per page of getPublicOfficialDataList. */
	static final int OFFICIAL_PAGE = 10;

	static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Rows sorted by a column, largest first. */
	static List<Map<String, String>> newestFirst(List<Map<String, String>> rows, final String column)
	{
		Collections.sort(rows, new Comparator<Map<String, String>>()
		{
			public int compare(Map<String, String> a, Map<String, String> b)
			{
				return String.valueOf(b.get(column)).compareTo(String.valueOf(a.get(column)));
			}
		});
		return rows;
	}

	/** The reports of a phone, or all when the phone is empty; typeID 0 is every type. */
	static List<Map<String, String>> reports(StubServer s, String phone, int typeID)
	{
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : s.table("reports"))
			if ((phone.length() == 0 || phone.equals(r.get("cellPhone")))
					&& (typeID == 0 || typeID == StubServer.toInt(r.get("typeID"))))
				list.add(r);
		return list;
	}

	static int count(List<Map<String, String>> rows, int typeID, boolean replied)
	{
		int n = 0;
		for (Map<String, String> r : rows)
			if ((typeID == 0 || typeID == StubServer.toInt(r.get("typeID")))
					&& (!replied || "3".equals(r.get("stateID"))))
				n++;
		return n;
	}

	static void register(final StubServer s)
	{
		s.on("feedback", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				if (req.param("content").trim().length() == 0)
					return StubServer.Reply.error(-1, "反馈内容为空");
				s.addRow("feedbacks", "id", s.nextId("feedbacks", "id"), "content", req.param("content"),
						"personName", req.param("personName"), "cellPhone", req.param("cellPhone"), "createTime", now());
				return StubServer.Reply.ok();
			}
		});
		// Rows of a group whose ID is above startID, by ID, OFFICIAL_PAGE at a time, as <row id=..> XML.
		s.on("getPublicOfficialDataList", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				String group = req.param("groupID");
				int startID = req.intParam("startID", 0);
				StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='gb2312'?><rows>");
				int rw = 0, sent = 0;
				for (Map<String, String> row : s.table("officialdata"))
				{
					if (!group.equals(row.get("groupID")))
						continue;
					rw++;
					if (StubServer.toInt(row.get("ID")) <= startID || sent == OFFICIAL_PAGE)
						continue;
					sent++;
					xml.append("<row id='").append(row.get("ID")).append("'><ID>").append(row.get("ID"))
							.append("</ID><RW>").append(rw).append("</RW><DN>").append(StubServer.esc(row.get("DN")))
							.append("</DN><DV>").append(StubServer.esc(row.get("DV"))).append("</DV></row>");
				}
				return StubServer.Reply.ok().result(xml.append("</rows>"));
			}
		});
		// A phone's reports in every state, or the public list (replied reports only) without a phone.
		s.on("getPublicReportList", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				String phone = req.param("cellPhone");
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (Map<String, String> r : reports(s, phone, req.intParam("typeID", 0)))
					if (phone.length() > 0 || "3".equals(r.get("stateID")))
						list.add(r);
				newestFirst(list, "createTime");
				StubServer.Reply reply = StubServer.Reply.ok().desc(list.size());
				reply.list("PublicReportBO");
				for (Map<String, String> r : StubServer.page(list, req.intParam("pageNo", 1), req.intParam("pageRecCount", 10)))
					reply.item("PublicReportBO", r);
				return reply;
			}
		});
		// With product: the phone's counts per type as CaseStatInfoBO; without: CaseNumData (reportNum, replyNum).
		s.on("getReportNum", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				String phone = req.param("cellPhone");
				List<Map<String, String>> rows = reports(s, phone, 0);
				StubServer.Reply reply = StubServer.Reply.ok();
				Map<String, String> item;
				if (req.product != null)
				{
					item = reply.item("CaseStatInfoBO");
					item.put("allCount", "" + count(rows, 0, false));
					item.put("reportCount", "" + count(rows, 1, false));
					item.put("suggestCount", "" + count(rows, 2, false));
					item.put("adviceCount", "" + count(rows, 3, false));
					item.put("responseCount", "" + count(rows, 0, true));
					item.put("mReportResponseCount", "" + count(rows, 1, true));
					item.put("mSuggestResponseCount", "" + count(rows, 2, true));
					item.put("mAdviceResponseCount", "" + count(rows, 3, true));
				}
				else
				{
					item = reply.item("CaseNumData");
					item.put("cellPhone", phone);
					item.put("reportNum", "" + count(rows, 0, false));
					item.put("replyNum", "" + count(rows, 0, true));
				}
				return reply;
			}
		});
		s.on("queryPublicStastic", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				int online = 0;
				List<Map<String, String>> users = s.table("users");
				for (Map<String, String> u : users)
					if ("1".equals(u.get("online")))
						online++;
				return StubServer.Reply.ok().result(users.size() + "," + online);
			}
		});
		// This year's counts of one type (0: all) per month: reports by createTime, replies by replyTime.
		s.on("statPublicMsg", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
				int[] num = new int[13], replyNum = new int[13];
				for (Map<String, String> r : reports(s, "", req.intParam("typeID", 0)))
				{
					String created = r.get("createTime"), replied = r.get("replyTime");
					if (created != null && created.startsWith(year))
						num[StubServer.toInt(created.substring(5, 7))]++;
					if ("3".equals(r.get("stateID")) && replied != null && replied.startsWith(year))
						replyNum[StubServer.toInt(replied.substring(5, 7))]++;
				}
				StubServer.Reply reply = StubServer.Reply.ok();
				reply.list("PublicChartBO");
				for (int m = 1; m <= 12; m++)
				{
					if (num[m] == 0 && replyNum[m] == 0)
						continue;
					Map<String, String> item = reply.item("PublicChartBO");
					item.put("month", "" + m);
					item.put("num", "" + num[m]);
					item.put("replyNum", "" + replyNum[m]);
					item.put("typeID", req.param("typeID"));
				}
				return reply;
			}
		});
		s.on("updatePublicOnlineState", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				if (req.param("cellPhone").length() == 0)
					return StubServer.Reply.ok().desc("无需更新");
				Map<String, String> user = s.find("users", "telPhone", req.param("cellPhone"));
				if (user == null)
					return StubServer.Reply.error(-1, "用户不存在");
				user.put("online", "1".equals(req.param("onlineState")) ? "1" : "0");
				user.put("updateTime", req.param("updateTime"));
				return StubServer.Reply.ok().desc("在线状态已更新");
			}
		});
		// A phone's credit records, newest first, paged; the total in errorDesc.
		s.on("getPublicUserMark", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (Map<String, String> c : s.table("credits"))
					if (req.param("cellPhone").equals(c.get("telPhone")))
						list.add(c);
				newestFirst(list, "partInTime");
				StubServer.Reply reply = StubServer.Reply.ok().desc(list.size());
				reply.list("CreditAddBO");
				for (Map<String, String> c : StubServer.page(list, req.intParam("pageNo", 1), req.intParam("pageRecCount", 10)))
					reply.item("CreditAddBO", c);
				return reply;
			}
		});
	}
}
