// Stand-in server functions for start-up: the supported city list, a city's configuration
// (navigation buttons, their functions, content config, home strings, service phones) and the newest app version.
// Tables: cities, cityButtons, cityFuncs, cityContents, cityStrings, cityDials (config rows keyed by cityCode), apkVersion.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StartFunctions
{
	static void register(final StubServer s)
	{
		// Every supported city.
		s.on("getPublicCityList", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				StubServer.Reply r = StubServer.Reply.ok();
				r.list("CityBo");
				for (Map<String, String> row : s.table("cities"))
					r.item("CityBo", row);
				return r;
			}
		});
		// The configuration rows of one city, each table as its list; an unknown city is an error.
		s.on("getPublicCityConfig", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				String city = req.param("cityCode");
				if (s.find("cities", "cityCode", city) == null)
					return StubServer.Reply.error(-1, "不支持的城市:" + city);
				StubServer.Reply r = StubServer.Reply.ok();
				copy(s, r, "cityButtons", "MainFunctionBtnBO", city);
				copy(s, r, "cityFuncs", "FuncBo", city);
				copy(s, r, "cityContents", "ContentBO", city);
				copy(s, r, "cityStrings", "ShouYeCanstant", city);
				copy(s, r, "cityDials", "OfficialDataDail", city);
				return r;
			}
		});
		// The newest version as "versionName,size(KB),forceUpdate" (the last row of apkVersion).
		s.on("getPublicApkVersion", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				List<Map<String, String>> t = s.table("apkVersion");
				if (t.isEmpty())
					return StubServer.Reply.error(-1, "无版本信息");
				Map<String, String> v = t.get(t.size() - 1);
				return StubServer.Reply.ok().result(v.get("versionName") + "," + v.get("size") + ","
						+ v.get("forceUpdate"));
			}
		});
	}

	/** Copies the rows of a table for one city (without the cityCode column) into a list of the reply. */
	private static void copy(StubServer s, StubServer.Reply r, String table, String list, String city)
	{
		r.list(list);
		for (Map<String, String> row : s.table(table))
		{
			if (!city.equals(row.get("cityCode")))
				continue;
			Map<String, String> item = new LinkedHashMap<String, String>(row);
			item.remove("cityCode");
			r.item(list, item);
		}
	}
}
