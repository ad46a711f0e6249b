// Stand-in server functions for public surveys: the survey list, one survey's questions and items
// with the phone's own answers, and storing an answer. Tables: surveys, surveyQuestions, surveyItems
// (data.txt); surveyAnswers (cellPhone|surveyID|itemID|content|uniqueID: one row per answered item, kept
// from earlier requests). Answering adds one to the survey's humanNum.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

class SurveyFunctions
{
	static void register(final StubServer s)
	{
		// The surveys of cityCode ordered by orderBy (" createTime desc"), rows startNum (1-based) to
		// startNum+maxNum-1 as SurveyBO items; the city's total as errorDesc.
		s.on("getPublicSurveyList", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (Map<String, String> row : s.table("surveys"))
					if (req.param("cityCode").equals(row.get("cityCode")))
						list.add(row);
				String[] order = (req.param("orderBy").trim() + " createTime desc").trim().split("\\s+");
				CoreFunctions.newestFirst(list, order[0]);
				if (!"desc".equalsIgnoreCase(order[1]))
					Collections.reverse(list);
				StubServer.Reply r = StubServer.Reply.ok().desc(list.size());
				r.list("SurveyBO");
				int from = Math.max(0, req.intParam("startNum", 1) - 1);
				for (Map<String, String> row : list.subList(Math.min(from, list.size()),
						Math.min(list.size(), from + Math.max(0, req.intParam("maxNum", 10)))))
					r.item("SurveyBO", row);
				return r;
			}
		});
		// The questions (SurveyQuestionBO) and items (SurveyItemBO, each with its questionID and the
		// phone's isChoosed/content) of surveyID; result 1 when the phone may answer, 0 when it has answered.
		s.on("getPublicSurveyInfo", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				String surveyID = req.param("surveyID");
				if (s.find("surveys", "surveyID", surveyID) == null)
					return StubServer.Reply.error(-1, "没有对应调查:" + surveyID);
				List<Map<String, String>> answers = answers(s, req.param("cellPhone"), surveyID);
				StubServer.Reply r = StubServer.Reply.ok().result(answers.isEmpty() ? 1 : 0);
				r.list("SurveyQuestionBO");
				r.list("SurveyItemBO");
				for (Map<String, String> q : s.table("surveyQuestions"))
				{
					if (!surveyID.equals(q.get("surveyID")))
						continue;
					r.item("SurveyQuestionBO", q);
					for (Map<String, String> item : s.table("surveyItems"))
					{
						if (!q.get("questionID").equals(item.get("questionID")))
							continue;
						Map<String, String> bo = r.item("SurveyItemBO");
						bo.putAll(item);
						bo.put("isChoosed", "0");
						for (Map<String, String> a : answers)
							if (item.get("itemID").equals(a.get("itemID")))
							{
								bo.put("isChoosed", "1");
								bo.put("content", a.get("content"));
							}
					}
				}
				return r;
			}
		});
		// Stores a phone's answer: itemIds and itemReses are parallel comma lists ("1" for a chosen item, the
		// text for a blank with its "%" and "," written "%25" and "%2C"). Codes: -10 no phone, -1 no such
		// survey, -2 survey ended, -3 already answered, -5 lists of unequal length, -4 an item not of this survey.
		s.on("reportSurveyData", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				String phone = req.param("cellPhone"), surveyID = req.param("surveyID");
				Map<String, String> survey = s.find("surveys", "surveyID", surveyID);
				if (phone.length() == 0)
					return StubServer.Reply.error(-10, "手机号码不能为空");
				if (survey == null)
					return StubServer.Reply.error(-1, "没有对应调查:" + surveyID);
				if (survey.get("endTime").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 0)
					return StubServer.Reply.error(-2, "调查已结束:" + surveyID);
				if (!answers(s, phone, surveyID).isEmpty())
					return StubServer.Reply.error(-3, "已经参与过此项调查");
				String[] ids = req.param("itemIds").split(",", -1), reses = req.param("itemReses").split(",", -1);
				if (ids.length != reses.length)
					return StubServer.Reply.error(-5, "选项与结果个数不符");
				for (String id : ids)
				{
					Map<String, String> item = s.find("surveyItems", "itemID", id.trim());
					Map<String, String> q = item == null ? null : s.find("surveyQuestions", "questionID", item.get("questionID"));
					if (q == null || !surveyID.equals(q.get("surveyID")))
						return StubServer.Reply.error(-4, "选项不属于此调查:" + id);
				}
				for (int i = 0; i < ids.length; i++)
				{
					s.addRow("surveyAnswers", "cellPhone", phone, "surveyID", surveyID, "itemID", ids[i].trim(), "content",
							reses[i].replace("%2C", ",").replace("%25", "%"), "uniqueID", req.param("uniqueID"));
				}
				survey.put("humanNum", String.valueOf(StubServer.toInt(survey.get("humanNum")) + 1));
				return StubServer.Reply.ok();
			}
		});
	}

	/** The answer rows of a phone in a survey. */
	static List<Map<String, String>> answers(StubServer s, String phone, String surveyID)
	{
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : s.table("surveyAnswers"))
			if (phone.equals(a.get("cellPhone")) && surveyID.equals(a.get("surveyID")))
				list.add(a);
		return list;
	}
}
