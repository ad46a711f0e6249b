// Stand-in server function for report/ReportActivity: a new report is stored in table "reports"
// (state 1 待处理), so getPublicReportList, getReportNum and statPublicMsg (CoreFunctions) see it.
package stubserver;

import java.util.Map;

class ReportFunctions
{
	static void register(final StubServer s)
	{
		// params typeID, pageType, cellPhone, content, medias (no media is sent); result: the new reportID.
		s.on("sendPublicReport", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				if (req.param("content").trim().length() == 0)
					return StubServer.Reply.error(-1, "反映内容为空");
				int typeID = req.intParam("typeID", 0);
				if (typeID < 1 || typeID > 3)
					return StubServer.Reply.error(-2, "反映类型无效");
				int id = s.nextId("reports", "reportID");
				Map<String, String> row = s.addRow("reports", "reportID", id, "typeID", typeID,
						"pageType", req.intParam("pageType", 0), "stateID", 1, "cellPhone", req.param("cellPhone"),
						"content", req.param("content"), "createTime", CoreFunctions.now(),
						"replyContent", "", "replyTime", "");
				return StubServer.Reply.ok().result(row.get("reportID"));
			}
		});
	}
}
