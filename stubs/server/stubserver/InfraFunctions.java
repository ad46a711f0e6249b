// Stand-in server functions for the shared infrastructure: the usage statistics that
// util.monitor.MonitorStatUtil reports when the app exits. Table: monitorStats (one row per report, kept in memory).
package stubserver;

class InfraFunctions
{
	static final String[] STAT_FIELDS = { "cellPhone", "cityCode", "activeNum", "shareNum", "myselfNum",
			"activeTime", "exitTime" };

	static void register(final StubServer s)
	{
		// Stores one report; the result is the number of reports stored so far.
		s.on("reportMonitorStat", new StubServer.Handler()
		{
			public StubServer.Reply call(StubServer.Request req)
			{
				Object[] row = new Object[STAT_FIELDS.length * 2];
				for (int i = 0; i < STAT_FIELDS.length; i++)
				{
					row[2 * i] = STAT_FIELDS[i];
					row[2 * i + 1] = req.param(STAT_FIELDS[i]);
				}
				s.addRow("monitorStats", row);
				return StubServer.Reply.ok().result(s.table("monitorStats").size());
			}
		});
	}
}
