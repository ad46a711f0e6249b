// Stand-in server functions for the discover tab: general search by keyword across laws, 便民服务
// websites, procedures and the city's service phones; nearby POIs; law list and law text; procedure list and steps.
// Tables: laws, processes, processSteps, pois (position in micro-degrees); officialdata and cityDials are read.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DiscoverFunctions
{
	static void register(final StubServer s)
	{
		// Items of each kind whose name (a law also by its text, a phone also by its number) holds keyword.
		s.on("generalSearch", req -> {
			String k = req.param("keyword");
			StubServer.Reply r = StubServer.Reply.ok();
			for (Map<String, String> law : s.table("laws"))
				if (law.get("lawName").contains(k) || law.get("lawText").contains(k))
				{
					Map<String, String> item = r.item("Law");
					item.put("name", law.get("lawName"));
					item.put("value", law.get("lawID"));
				}
			for (Map<String, String> site : s.table("officialdata"))
				if ("5".equals(site.get("groupID")) && site.get("DN").contains(k))
				{
					Map<String, String> item = r.item("WebsiteBO");
					item.put("id", site.get("ID"));
					item.put("name", site.get("DN"));
					item.put("address", site.get("DV"));
				}
			for (Map<String, String> p : s.table("processes"))
				if (p.get("processName").contains(k))
					r.item("ConductProcessBO", p);
			for (Map<String, String> tel : s.table("cityDials"))
				if (tel.get("cityCode").equals(req.param("cityCode"))
						&& (tel.get("name").contains(k) || tel.get("value").contains(k)))
				{
					Map<String, String> item = r.item("OfficialDataDail");
					item.put("name", tel.get("name"));
					item.put("value", tel.get("value"));
				}
			return r;
		});
		// POIs of poiType (empty: all kinds) within radius metres of latitude/longitude (micro-degrees), nearest
		// first, at most limit, each with its distance in metres.
		s.on("getNearbyPOIList", req -> {
			final double lat, lon;
			try
			{
				lat = Integer.parseInt(req.param("latitude").trim()) / 1E6;
				lon = Integer.parseInt(req.param("longitude").trim()) / 1E6;
			}
			catch (NumberFormatException e)
			{
				return StubServer.Reply.error(-1, "位置无效");
			}
			String type = req.param("poiType");
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> poi : s.table("pois"))
			{
				int d = distance(lat, lon, StubServer.toInt(poi.get("latitude")) / 1E6,
						StubServer.toInt(poi.get("longitude")) / 1E6);
				if ((type.equals("") || type.equals(poi.get("poiType"))) && d <= req.intParam("radius", 0))
				{
					Map<String, String> item = new LinkedHashMap<String, String>(poi);
					item.put("distance", "" + d);
					found.add(item);
				}
			}
			found.sort((a, b) -> StubServer.toInt(a.get("distance")) - StubServer.toInt(b.get("distance")));
			StubServer.Reply r = StubServer.Reply.ok();
			r.list("PublicPOIBO");
			for (Map<String, String> poi : StubServer.page(found, 1, req.intParam("limit", 0)))
				r.item("PublicPOIBO", poi);
			return r;
		});
		s.on("getLawList", req -> {
			StubServer.Reply r = StubServer.Reply.ok();
			r.list("Law");
			for (Map<String, String> law : s.table("laws"))
				r.item("Law").put("name", law.get("lawName"));
			return r;
		});
		s.on("getLawContent", req -> {
			Map<String, String> law = s.find("laws", "lawName", req.param("lawName"));
			return law == null ? StubServer.Reply.error(-1, "没有该法规") : StubServer.Reply.ok().result(law.get("lawText"));
		});
		s.on("getConductProcessList", req -> {
			StubServer.Reply r = StubServer.Reply.ok();
			r.list("ConductProcessBO");
			for (Map<String, String> p : s.table("processes"))
				r.item("ConductProcessBO", p);
			return r;
		});
		// The steps of one procedure in stepOrder (name, value: what to do); an unknown procedure is an error.
		s.on("getConductProcessSteps", req -> {
			String id = req.param("processID");
			if (s.find("processes", "processID", id) == null)
				return StubServer.Reply.error(-1, "没有该办事流程");
			List<Map<String, String>> steps = new ArrayList<Map<String, String>>();
			for (Map<String, String> step : s.table("processSteps"))
				if (id.equals(step.get("processID")))
					steps.add(step);
			steps.sort((a, b) -> StubServer.toInt(a.get("stepOrder")) - StubServer.toInt(b.get("stepOrder")));
			StubServer.Reply r = StubServer.Reply.ok();
			r.list("ConductProcessStep");
			for (Map<String, String> step : steps)
			{
				Map<String, String> item = r.item("ConductProcessStep");
				item.put("name", step.get("name"));
				item.put("value", step.get("value"));
			}
			return r;
		});
	}

	/** Great-circle distance in metres between two positions in degrees. */
	static int distance(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}
}
