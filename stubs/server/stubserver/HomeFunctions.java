// Stand-in server functions for the home tab's news: news pages and news actions (read, like).
// Tables: news (newsId|title|content|createTime|imagePath|imagePathList|goodCount|readCount|newsDing),
// newsActions (newsId|actionType|cellPhone: one row per phone and action, kept from earlier requests).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class HomeFunctions
{
	static void register(final StubServer s)
	{
		// A page of the news, newest first: HomeNewsBO items, the total as errorDesc, the server time as result,
		// and each news' further images ("a.jpg;b.jpg") as NewsImagePath items (name newsId, value paths).
		s.on("getPublicNewsList", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				List<Map<String, String>> news = CoreFunctions.newestFirst(new ArrayList<Map<String, String>>(s.table("news")), "createTime");
				StubServer.Reply r = StubServer.Reply.ok().desc(news.size())
						.result(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				r.list("HomeNewsBO");
				for (Map<String, String> row : StubServer.page(news, req.intParam("pageNo", 1), req.intParam("pageRecCount", 10)))
				{
					Map<String, String> item = r.item("HomeNewsBO");
					item.putAll(row);
					String paths = item.remove("imagePathList");
					if (paths != null && paths.length() > 0)
					{
						Map<String, String> p = r.item("NewsImagePath");
						p.put("name", row.get("newsId"));
						p.put("value", paths);
					}
				}
				return r;
			}
		});
		// A news action (actionType 1 read, 3 like) of a phone: "empty" without a phone, "already" when the phone
		// did it before, otherwise the news' new count.
		s.on("updatePublicNewsInfo", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				String newsId = req.param("newsId"), action = req.param("actionType"), phone = req.param("cellPhone");
				Map<String, String> news = s.find("news", "newsId", newsId);
				String column = "1".equals(action) ? "readCount" : "3".equals(action) ? "goodCount" : null;
				if (news == null || column == null)
					return StubServer.Reply.error(-1, "无此新闻或动作:" + newsId + "," + action);
				if (phone.length() == 0)
					return StubServer.Reply.ok().result("empty");
				for (Map<String, String> a : s.table("newsActions"))
					if (newsId.equals(a.get("newsId")) && action.equals(a.get("actionType")) && phone.equals(a.get("cellPhone")))
						return StubServer.Reply.ok().result("already");
				s.addRow("newsActions", "newsId", newsId, "actionType", action, "cellPhone", phone);
				news.put(column, String.valueOf(StubServer.toInt(news.get(column)) + 1));
				return StubServer.Reply.ok().result(news.get(column));
			}
		});
	}
}
