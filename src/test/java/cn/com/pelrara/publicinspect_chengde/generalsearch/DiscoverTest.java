/*
 * Exercises the discover tab's search, the nearby-POI map screens, the law and procedure lists,
 * and the phone list, against the rule's StubServer and Baidu map classes. Each test launches
 * screens with Robolectric and waits for asynchronous loads with waitFor. It then checks list
 * rows, map overlays, started intents and the parameters the server recorded. tearDown restores
 * two statics, MainActivity.locateService and NearBySearchActivity.SEARCH_LIMIT, that tests
 * change.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;

import cn.com.pelrara.publicinspect_chengde.BasicDataService;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.MainFunctionBtnBO;
import cn.com.pelrara.publicinspect_chengde.MainFunctionDAO;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.StubServerRule;
import cn.com.pelrara.publicinspect_chengde.conductprocess.ConductProcessBO;
import cn.com.pelrara.publicinspect_chengde.conductprocess.ConductProcessDetailActivity;
import cn.com.pelrara.publicinspect_chengde.conductprocess.ConductProcessListActivity;
import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.data.PublicPOIBO;
import cn.com.pelrara.publicinspect_chengde.law.LawActivity;
import cn.com.pelrara.publicinspect_chengde.law.LawViewActivity;
import cn.com.pelrara.publicinspect_chengde.radar.MapRadarActivity;
import cn.com.pelrara.publicinspect_chengde.unittellist.TelListActivity;
import cn.com.pelrara.publicinspect_chengde.update.UpdateService;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SPKeys;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;
import cn.com.pelrara.publicinspect_chengde.website.SimpleServiceWebsiteActivity;

/**
 * The 发现 tab, the nearby map, laws, procedures and the phone list against the server and Baidu stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest
{
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown()
    {
        MainActivity.locateService = null;
        // 50 is the limit the other tests expect; numericKeyListsLocatedPoisOfItsKindUpToTheLimit
        // lowers it to 2.
        NearBySearchActivity.SEARCH_LIMIT = 50;
    }

    /**
     * Polls up to 300 times with a 30 ms real sleep, about 9 s, running due main-looper tasks each
     * round; the last assertTrue fails the test if cond never holds.
     */
    private static void waitFor(Callable<Boolean> cond) throws Exception
    {
        for (int i = 0; i < 300 && !cond.call(); i++)
        {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ZERO);
        }
        assertTrue(cond.call());
    }

    /** The next activity started: its class, or the action of an intent without one. */
    private static Intent started(Activity a, Object expected)
    {
        Intent i = shadowOf(a).getNextStartedActivity();
        // A Class argument is compared by name with the intent's component; anything else, such as
        // Intent.ACTION_VIEW, is compared with the action of an intent that has no component. The
        // intent is removed from the queue.
        assertEquals(expected instanceof Class ? ((Class<?>) expected).getName() : expected, i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T launch(Class<T> c, Intent i)
    {
        // setClass points the given intent at c. A null intent is passed on as null.
        return Robolectric.buildActivity(c, i == null ? null : i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private static List<String> rows(ListView list)
    {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // Builds each row from the adapter; the name is the row itself when it is a TextView,
            // or else its general_search_item_name child.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.general_search_item_name))).getText().toString());
        }
        return names;
    }

    private static void click(ListView list, int pos)
    {
        // Calls performItemClick with no view and the position as the id, which is enough for
        // listeners that read only the position.
        list.performItemClick(null, pos, pos);
    }

    // Without a keyword one entry per kind opens its list; a keyword lists the server's hits, each opened by
    // its kind's listener (law by name, website by address, procedure detail, phone list).
    @Test
    public void discoverTabSearchesAndOpensEachKind() throws Exception
    {
        SysConfig.setNowcitycode("207");
        // Binds to these three services are declared to fail, so MainActivity runs without them.
        for (Class<?> c : new Class<?>[] { LocateService.class, UpdateService.class, BasicDataService.class })
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(RuntimeEnvironment.getApplication(), c));
        MainActivity.btnList = MainFunctionDAO.getDefaultBtns();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1500 ms of looper time before and after the tab switch lets the screens settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.switchTab(MainActivity.getBtnPos(MainFunctionBtnBO.FENLEI), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ListView list = (ListView) main.findViewById(R.id.general_search_list);
        assertEquals("[法律法规, 便民服务, 办事流程, 服务电话]", rows(list).toString());
        Class<?>[] opens = { LawActivity.class, SimpleServiceWebsiteActivity.class, ConductProcessListActivity.class, TelListActivity.class };
        // Drops activities started during setup, so started() sees only those the clicks start.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < opens.length; i++)
        {
            // Each default entry, by position, opens its kind's list screen, in the order of the
            // opens array.
            click(list, i);
            started(main, opens[i]);
        }

        TextView edit = (TextView) main.findViewById(R.id.general_search_edit);
        edit.setText("城市");
        main.findViewById(R.id.general_search_btn).performClick();
        // Rows are rebuilt once the search result arrives; the wait ends when the default entries
        // are gone.
        waitFor(() -> !rows(list).contains("法律法规"));
        assertEquals("[城市市容和环境卫生管理条例, 城市道路管理条例, 城市生活垃圾管理办法, 城市道路挖掘许可]", rows(list).toString());
        click(list, 1);
        assertEquals("城市道路管理条例", started(main, LawViewActivity.class).getStringExtra("lawName"));
        click(list, 3);
        // The procedure hit passes its ConductProcessBO as a serializable extra; id 3 comes from
        // the server data.
        ConductProcessBO process = (ConductProcessBO) started(main, ConductProcessDetailActivity.class).getSerializableExtra("ConductProcessBO");
        assertEquals(3, process.getProcessID());

        edit.setText("燃气");
        main.findViewById(R.id.general_search_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        click(list, 0);
        // A website hit opens its address through an ACTION_VIEW intent.
        assertEquals("http://www.cdgas.cn/", started(main, Intent.ACTION_VIEW).getDataString());

        edit.setText("12345");
        main.findViewById(R.id.general_search_btn).performClick();
        waitFor(() -> rows(list).toString().equals("[市长热线 12345]"));
        NameValueBO tel = new NameValueBO();
        tel.setName("市长热线");
        tel.setValue("12345");
        // Stores a one-entry dial list before the click, so the TelListActivity launched from the
        // started intent shows one row.
        SharedPrefTool.setValueList(SPKeys.SP_CITY_ODATA_DAIL, "OfficialDataDail", Arrays.asList(tel));
        click(list, 0);
        TelListActivity tels = launch(TelListActivity.class, started(main, TelListActivity.class));
        assertEquals(1, ((ListView) tels.findViewById(R.id.tel_list)).getAdapter().getCount());

        edit.setText("没有的内容");
        main.findViewById(R.id.general_search_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // No hits empty the list and show a toast.
        assertEquals("没有找到相关内容", ShadowToast.getTextOfLatestToast());
    }
    private static List<String> pois(MapView map)
    {
        List<String> names = new ArrayList<String>();
        // Reads the first overlay's items; each one is a PublicPOIBO.
        for (Object o : ((ItemizedOverlay<?>) map.getOverlays().get(0)).getAllItem())
            names.add(((PublicPOIBO) o).getPOIName());
        return names;
    }

    // 兴趣点 without a key searches 我的周边 around the city position that the 市政府 search stored: the POIs
    // within 10 km nearest first, the nearest centred with its info panel and dial; a marker tap shows another, and
    // after one without a phone the dial of one with a phone works again.
    @Test
    public void radarShowsNearbyPoisAroundTheStoredCityPosition() throws Exception
    {
        LocateService service = Robolectric.buildService(LocateService.class).create().get();
        SysConfig.setNowLocateCitycode("207");
        // The search listener gets a GetSearchPoinImpl caller, and a city search for "市政府" then
        // stores the locate city 207 once the looper runs.
        service.getSearchListener().setGetSearchPointCaller(new MySearchListener.GetSearchPoinImpl());
        service.getmMKSearch().poiSearchInCity("承德", "市政府");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("207", SharedPrefTool.getValue("SP_LOCATE_CITY", "LOCATE_CITY_CODE", ""));

        // No intent extras, so the screen searches its default area around the stored position.
        MapRadarActivity a = launch(MapRadarActivity.class, null);
        MapView map = (MapView) a.findViewById(R.id.map_view);
        waitFor(() -> map.getOverlays().size() == 1);
        // The stored position is sent in micro-degrees, degrees times 1,000,000.
        assertEquals("40951740,117963340", server.get().requests("getNearbyPOIList").get(0).param("latitude") + ","
                + server.get().requests("getNearbyPOIList").get(0).param("longitude"));
        assertEquals("[承德市城市管理综合行政执法局, 双桥区城管执法局, 翠桥路公共厕所, 火神庙停车场, 避暑山庄南门公共厕所]", pois(map).toString());
        assertEquals("我的周边", ((TextView) a.findViewById(R.id.map_title)).getText());
        assertEquals(View.GONE, a.findViewById(R.id.map_search_list_panel).getVisibility());
        ItemizedOverlay<?> overlay = (ItemizedOverlay<?>) map.getOverlays().get(0);
        // The first item is the nearest; the map centres on it and its info panel shows its
        // contents.
        assertEquals(overlay.getAllItem().get(0).getPoint(), map.getMapCenter());
        assertEquals("12319", ((TextView) a.findViewById(R.id.map_poi_simple_info_contents)).getText());
        a.findViewById(R.id.map_poi_simple_info_dial).performClick();
        assertEquals("tel:12319", started(a, Intent.ACTION_VIEW).getDataString());

        // Tapping item 2 shows that POI. It has no phone, so the dial button is hidden, and the
        // map recentres on it.
        overlay.onTap(overlay.getAllItem().get(2).getPoint(), map);
        assertEquals("翠桥路公共厕所", ((TextView) a.findViewById(R.id.map_poi_simple_info_name)).getText());
        assertEquals("免费开放 6:00-22:00", ((TextView) a.findViewById(R.id.map_poi_simple_info_contents)).getText());
        assertEquals(View.GONE, a.findViewById(R.id.map_poi_simple_info_dial).getVisibility());
        assertEquals(overlay.getAllItem().get(2).getPoint(), map.getMapCenter());
        // Tapping item 0 again makes the dial button usable after the POI without a phone.
        overlay.onTap(overlay.getAllItem().get(0).getPoint(), map);
        assertTrue(a.findViewById(R.id.map_poi_simple_info_dial).isEnabled());
    }

    // A numeric key narrows the search to its kind around the located position (degrees sent as micro-degrees)
    // and lists them nearest first, at most SEARCH_LIMIT; a row tap folds the list and shows that POI. A kind's name
    // of under four characters is the whole title.
    @Test
    public void numericKeyListsLocatedPoisOfItsKindUpToTheLimit() throws Exception
    {
        // With a locate service set, the position comes from SP_SETTING/LOCATION as "lat,lon" in
        // degrees.
        SharedPrefTool.setValue("SP_SETTING", "LOCATION", "40.98,117.94");
        MainActivity.locateService = Robolectric.buildService(LocateService.class).create().get();
        NearBySearchActivity.SEARCH_LIMIT = 2;
        NearBySearchActivity a = launch(NearBySearchActivity.class,
                new Intent().putExtra("key", new GeneralSearchFragment.SearchItem("公共厕所", "2", "2")));
        MapView map = (MapView) a.findViewById(R.id.map_view);
        waitFor(() -> map.getOverlays().size() == 1);
        // Type "2" from the search item, 40.98 × 1,000,000 = 40980000, 117.94 × 1,000,000 =
        // 117940000, and limit 2 from SEARCH_LIMIT.
        assertEquals("2,40980000,117940000,2", req("poiType") + "," + req("latitude") + "," + req("longitude") + "," + req("limit"));
        assertEquals("[避暑山庄南门公共厕所, 翠桥路公共厕所]", pois(map).toString());
        ListView list = ((cn.com.pelrara.publicinspect_chengde.widget.StepLoadListView) a.findViewById(R.id.map_poi_detail_info_listview)).getListView();
        assertEquals(View.VISIBLE, a.findViewById(R.id.map_search_list_panel).getVisibility());
        // Distances appear in whole metres with the 米 suffix.
        assertEquals("581米", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nearby_item_distance)).getText());
        // A row tap folds the list and fills the info panel with that row's POI.
        click(list, 1);
        assertEquals(View.GONE, a.findViewById(R.id.map_poi_detail_info_listview).getVisibility());
        assertEquals("翠桥路公共厕所", ((TextView) a.findViewById(R.id.map_poi_simple_info_name)).getText());
        // "厕所" has two characters, under four, so the whole name becomes the title.
        NearBySearchActivity shortName = launch(NearBySearchActivity.class,
                new Intent().putExtra("key", new GeneralSearchFragment.SearchItem("厕所", "2", "2")));
        waitFor(() -> ((MapView) shortName.findViewById(R.id.map_view)).getOverlays().size() == 1);
        assertEquals("厕所", ((TextView) shortName.findViewById(R.id.map_title)).getText());
    }

    private String req(String name)
    {
        // Reads a parameter of the first recorded getNearbyPOIList request.
        return server.get().requests("getNearbyPOIList").get(0).param(name);
    }

    // No locate service and no stored city position sends -1/-1, finds nothing and says so.
    @Test
    public void nothingNearbyWithoutAPositionSaysSo() throws Exception
    {
        MainActivity.locateService = null;
        NearBySearchActivity a = launch(NearBySearchActivity.class,
                new Intent().putExtra("key", new GeneralSearchFragment.SearchItem("我的周边", "ALL", null)));
        waitFor(() -> server.get().requests("getNearbyPOIList").size() == 1 && "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        // Without a position both coordinates are sent as -1; nothing comes back, and no overlay
        // is added.
        assertEquals("-1", req("latitude"));
        assertEquals(0, ((MapView) a.findViewById(R.id.map_view)).getOverlays().size());
    }

    // Law list -> the law's text; procedure list -> its steps in order.
    @Test
    public void lawListOpensLawTextAndProcedureListOpensSteps() throws Exception
    {
        LawActivity laws = launch(LawActivity.class, null);
        ListView list = (ListView) laws.findViewById(R.id.discover_list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Row 2 is lawID 3 in the server data, and its lawText must appear unchanged.
        click(list, 2);
        LawViewActivity law = launch(LawViewActivity.class, started(laws, LawViewActivity.class));
        TextView text = (TextView) law.findViewById(R.id.discover_text);
        waitFor(() -> text.getText().length() > 0);
        assertEquals("城市生活垃圾管理办法", ((TextView) law.findViewById(R.id.discover_title)).getText());
        assertEquals(server.get().find("laws", "lawID", "3").get("lawText"), text.getText().toString());

        ConductProcessListActivity processes = launch(ConductProcessListActivity.class, null);
        ListView plist = (ListView) processes.findViewById(R.id.discover_list);
        waitFor(() -> plist.getAdapter().getCount() == 3);
        click(plist, 1);
        ConductProcessDetailActivity detail = launch(ConductProcessDetailActivity.class, started(processes, ConductProcessDetailActivity.class));
        TextView steps = (TextView) detail.findViewById(R.id.discover_text);
        waitFor(() -> steps.getText().length() > 0);
        // The steps text is the department line, then each step as "n. title" plus its
        // description, with blank lines between blocks.
        assertEquals("办理部门：市城市管理综合行政执法局\n\n1. 受理\n提交广告设置申请表、设计效果图和场地使用证明\n\n2. 审核\n"
                + "窗口受理后10个工作日内审核设置方案\n\n3. 发证\n审核通过后发放户外广告设置许可证", steps.getText().toString());
    }
}
