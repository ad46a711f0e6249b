/*
 * Tests the personal-centre screens (login, registration, password reset, profile edits, community
 * choice, head image upload, credit lists and the personal tab inside MainActivity) against
 * StubServerRule. Each test checks both the "SP_USER_INFO" preferences and the server's user rows.
 * Helpers type into fields, send SMS codes and poll with waitFor until a toast, a finish or a
 * stored value appears. SMS codes are read back from the server's smsCodes table rather than from
 * the screen. Edit screens receive their mode and current value through the "个人信息" and "个人信息内容"
 * extras. openPersonalTab keeps at most one MainActivity it built alive, destroying the previous
 * one first.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.publicinspect_chengde.BasicDataService;
import cn.com.pelrara.publicinspect_chengde.LoginActivity;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.MainFunctionDAO;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.StubServerRule;
import cn.com.pelrara.publicinspect_chengde.generalsearch.LocateService;
import cn.com.pelrara.publicinspect_chengde.home.HomeNewsDAO;
import cn.com.pelrara.publicinspect_chengde.home.UserListActivity;
import cn.com.pelrara.publicinspect_chengde.update.UpdateService;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

/** Personal centre: login, register, password, edits, community, head image, credit lists against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoPersonalTest
{
    /**
     * JUnit creates the rule anew for each test method, so rows added by one test do not reach the
     * next.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Same polling as in the home tests but with 10 ms sleeps, so a wait gives up after roughly 3
     * s of real time.
     */
    private static void waitFor(Callable<Boolean> cond) throws Exception
    {
        for (int i = 0; i < 300 && !cond.call(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(cond.call());
    }

    /**
     * Returns "" for an absent key, so comparing with "" checks that nothing was stored.
     */
    private static String sp(String key)
    {
        return SharedPrefTool.getValue("SP_USER_INFO", key, "");
    }

    /**
     * Null when the server has no row for that phone; the registration and password tests rely on
     * this.
     */
    private Map<String, String> user(String phone)
    {
        return server.get().find("users", "telPhone", phone);
    }

    private static void type(Activity a, int id, String text)
    {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The screens tested here finish after a successful reply, so waiting for isFinishing marks
     * success; a failure times out inside waitFor.
     */
    private static void clickAndWaitFinish(final Activity a, int id) throws Exception
    {
        a.findViewById(id).performClick();
        waitFor(() -> a.isFinishing());
    }

    /**
     * The item extra selects what the edit screen does (注册, 姓名, 年龄, 性别) and the content extra
     * gives its current value.
     */
    private static <T extends Activity> T start(Class<T> c, String item, String content)
    {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("个人信息", item).putExtra("个人信息内容", content);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Stores the send time in yyyyMMddHHmmss form, backdated by the given minutes; the
     * registration test finds 31 minutes expired and 29 minutes accepted.
     */
    private static void codeSentMinutesAgo(int minutes)
    {
        SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_IDENTIFY_TIME",
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - minutes * 60000)));
    }

    /** The SMS code the stand-in sent last (read from its table, as if it came by SMS). */
    private String lastCode()
    {
        // The newest row is the code just sent; an empty table makes get(-1) throw.
        List<Map<String, String>> codes = server.get().table("smsCodes");
        return codes.get(codes.size() - 1).get("code");
    }

    private String sendCode(Activity a, String phone) throws Exception
    {
        type(a, R.id.infoperson_edit, phone);
        // Clearing the stored phone first lets the wait see this send's value instead of one left
        // by an earlier send.
        SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_IDENTIFY_PHONE", "");
        a.findViewById(R.id.infoperson_sendRadom).performClick();
        waitFor(() -> phone.equals(sp("USER_INFO_IDENTIFY_PHONE")));
        return lastCode();
    }

    /**
     * Builds the request object for direct DAO calls, which check the server's answer without
     * going through a screen.
     */
    private static InfoPersonalBO person(String phone, String password, String code)
    {
        InfoPersonalBO bo = new InfoPersonalBO();
        bo.setTelPhone(phone);
        bo.setPassword(password);
        bo.setIdentifyCode(code);
        return bo;
    }

    private InfoPersonalLoginActivity login(String phone, String password) throws Exception
    {
        InfoPersonalLoginActivity a = Robolectric.setupActivity(InfoPersonalLoginActivity.class);
        type(a, R.id.login_phone, phone);
        type(a, R.id.login_password, password);
        // The toast is cleared before the click so the wait below returns on this attempt's toast.
        ShadowToast.reset();
        a.findViewById(R.id.login_login_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    @Test
    public void loginStoresTheUserOnlyWithTheRightPassword() throws Exception
    {
        // A wrong password and an unknown phone both keep the screen open and store no phone.
        InfoPersonalLoginActivity a = login("13803140002", "000000");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a = login("13900000000", "123456");
        assertEquals("该用户未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("", sp("USER_INFO_PHONE"));
        // the server compares the password and never sends it back
        assertEquals("", InfoPersonalDAO.userLogin(person("13803140002", "000000", "")).getCellPhone());
        assertEquals("", InfoPersonalDAO.userLogin(person("13803140002", "123456", "")).getPassword());

        // The right password finishes with RESULT_OK and stores the user's details, including sex
        // "0", then the server marks the phone online.
        a = login("13803140002", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("李红", new InfoPersonalDAO().queryCurinfoPersonal().getName());
        assertEquals("0", sp("USER_INFO_SEX"));
        waitFor(() -> "1".equals(user("13803140002").get("online")));
    }

    @Test
    public void registerNeedsAValidPhoneAndTheFreshSmsCode() throws Exception
    {
        InfoPersonalEditActivity a = start(InfoPersonalEditActivity.class, "注册", "");
        // A seven-digit number is rejected before any request, so its toast is already there.
        type(a, R.id.infoperson_edit, "1391234");
        a.findViewById(R.id.infoperson_sendRadom).performClick();
        assertEquals("请填写正确的电话号码！", ShadowToast.getTextOfLatestToast());
        String code = sendCode(a, "13912345678");
        type(a, R.id.infoperson_password1, "abc123");
        type(a, R.id.infoperson_password2, "abc123");
        type(a, R.id.infoperson_radom, code);
        // The code was sent to ...678, so completing with ...679 fails both on the screen and
        // through the DAO, and no row is created.
        type(a, R.id.infoperson_edit, "13912345679");
        a.findViewById(R.id.info_person_completeButton).performClick();
        assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
        assertNull(InfoPersonalDAO.setNewUserToServer(person("13912345679", "abc123", code)));
        assertNull(user("13912345679"));
        type(a, R.id.infoperson_edit, "13912345678");
        // A code sent 31 minutes ago is refused as expired and the screen stays open.
        codeSentMinutesAgo(31);
        a.findViewById(R.id.info_person_completeButton).performClick();
        assertEquals("验证码已过期，请重新获取验证码！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // A 29-minute-old code passes: the phone is stored locally and the server row keeps the
        // chosen password.
        codeSentMinutesAgo(29);
        clickAndWaitFinish(a, R.id.info_person_completeButton);
        assertEquals("该手机号注册成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("13912345678", sp("USER_INFO_PHONE"));
        assertEquals("abc123", user("13912345678").get("password"));
    }

    @Test
    public void setPasswordChangesAKnownUsersPassword() throws Exception
    {
        // Sending a code succeeds with error code 0, and the reply text does not contain the code
        // the server recorded.
        CommonResult sent = InfoPersonalDAO.requestIdentify("13803140001");
        assertEquals(0, sent.getErrorCode());
        assertFalse(sent.getResultStr().contains(lastCode()));

        InfoPersonalSetPwdActivity a = Robolectric.setupActivity(InfoPersonalSetPwdActivity.class);
        String code = sendCode(a, "13803140002");
        type(a, R.id.infoperson_radom, code);
        type(a, R.id.infoperson_password1, "pw2026");
        type(a, R.id.infoperson_password2, "pw2026");
        // the code sent to 13803140002 does not reset the password of 13803140003
        type(a, R.id.infoperson_edit, "13803140003");
        a.findViewById(R.id.completeButton).performClick();
        assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
        assertNull(InfoPersonalDAO.setPwd(person("13803140003", "pw2026", code)));
        // The other user's password keeps its seeded value.
        assertEquals("654321", user("13803140003").get("password"));
        type(a, R.id.infoperson_edit, "13803140002");
        clickAndWaitFinish(a, R.id.completeButton);
        assertEquals("密码修改成功，请登录", ShadowToast.getTextOfLatestToast());
        assertEquals("pw2026", user("13803140002").get("password"));

        // For an unknown number the screen still finishes, with the toast 该号码不存在.
        a = Robolectric.setupActivity(InfoPersonalSetPwdActivity.class);
        type(a, R.id.infoperson_radom, sendCode(a, "13900000001"));
        type(a, R.id.infoperson_password1, "x");
        type(a, R.id.infoperson_password2, "x");
        clickAndWaitFinish(a, R.id.completeButton);
        assertEquals("该号码不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editNameAgeAndSexStoreTheNewValues() throws Exception
    {
        // The stored phone decides whose server row the edits change.
        SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_PHONE", "13803140003");
        InfoPersonalEditActivity a = start(InfoPersonalEditActivity.class, "姓名", "王强");
        type(a, R.id.infoperson_edit, "王小强");
        clickAndWaitFinish(a, R.id.info_person_completeButton);
        assertEquals("王小强", sp("USER_INFO_NAME"));
        assertEquals("王小强", user("13803140003").get("name"));

        a = start(InfoPersonalEditActivity.class, "年龄", "42");
        // A non-numeric age and an out-of-range age both get the same toast; the reset between
        // them ensures the second assertion sees a new toast.
        type(a, R.id.infoperson_edit, "4x");
        a.findViewById(R.id.info_person_completeButton).performClick();
        assertEquals("请填写正确的年龄！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(a, R.id.infoperson_edit, "150");
        a.findViewById(R.id.info_person_completeButton).performClick();
        assertEquals("请填写正确的年龄！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.infoperson_edit, "43");
        clickAndWaitFinish(a, R.id.info_person_completeButton);
        assertEquals("43", sp("USER_INFO_AGE"));
        assertEquals("43", user("13803140003").get("age"));

        // a phone the server does not know yet: it is added, and the chosen sex is stored
        SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_PHONE", "13900000009");
        // The sex screen finishes on the man_layout click and stores "1" both locally and in the
        // newly added server row.
        a = start(InfoPersonalEditActivity.class, "性别", "女");
        clickAndWaitFinish(a, R.id.man_layout);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", sp("USER_INFO_SEX"));
        assertEquals("1", user("13900000009").get("sex"));
    }

    @Test
    public void communityIsChosenFromTheLocalTables() throws Exception
    {
        // initAssets is called first, before any screen opens, so the local tables read by the
        // detail and community screens are in place.
        LoginActivity.initAssets();
        // District 1, street 2 and community 3 are shown as one dash-joined line of their names.
        SharedPrefTool.setValueArray("SP_USER_INFO", new String[] { "USER_INFO_PHONE", "USER_INFO_DISTRICTID",
                "USER_INFO_STREETID", "USER_INFO_COMMUNITYID" }, new String[] { "13803140002", "1", "2", "3" });
        InfoPersonalDetailActivity d = Robolectric.setupActivity(InfoPersonalDetailActivity.class);
        TextView community = (TextView) d.findViewById(R.id.community);
        assertEquals("双桥区-头道牌楼街道-头道牌楼社区", community.getText().toString());

        d.findViewById(R.id.infoperson_community).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        // The community screen is built from the intent the detail screen started, so it receives
        // the same extras.
        CommunityQueryActivity c = Robolectric.buildActivity(CommunityQueryActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner street = (Spinner) c.findViewById(R.id.query_streetID);
        Spinner comm = (Spinner) c.findViewById(R.id.query_communityID);
        // Three streets, with position 1 preselected from the stored ids; choosing street 0
        // reloads the community spinner with two entries.
        assertEquals(3, street.getCount());
        assertEquals(1, street.getSelectedItemPosition());
        // setSelection with animate true fires the selection listener, and idle runs the reload it
        // posts.
        street.setSelection(0, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, comm.getCount());
        comm.setSelection(1, true);
        shadowOf(Looper.getMainLooper()).idle();
        clickAndWaitFinish(c, R.id.gegequn_btn);
        assertEquals("更新社区信息成功", ShadowToast.getTextOfLatestToast());
        // Saving stores community "2" locally and street "1" and community "2" on the server.
        assertEquals("2", sp("USER_INFO_COMMUNITYID"));
        assertEquals("1", user("13803140002").get("streetID"));
        assertEquals("2", user("13803140002").get("communityID"));
    }

    @Test
    public void headImageIsUploadedAndServedBack() throws Exception
    {
        LoginActivity.initAssets();
        SharedPrefTool.setValueArray("SP_USER_INFO", new String[] { "USER_INFO_PHONE", "USER_INFO_NAME" },
                new String[] { "13803140001", "张明" });
        ActivityController<InfoPersonalDetailActivity> screen = Robolectric.buildActivity(InfoPersonalDetailActivity.class).setup();
        InfoPersonalDetailActivity d = screen.get();
        // The image click opens a chooser; answering "camera" makes the screen start a capture
        // intent with an output file URI.
        d.findViewById(R.id.infoperson_image).performClick();
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("choice", "camera"));
        Intent capture = shadowOf(d).getNextStartedActivity();
        // Seven bytes opening with the JPEG start marker and closing with the end marker, used to
        // check that the served file equals the uploaded one.
        byte[] jpg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
        File pic = new File(capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT).toString().substring(7));
        try (FileOutputStream out = new FileOutputStream(pic))
        {
            out.write(jpg);
        }
        shadowOf(d).receiveResult(capture, Activity.RESULT_OK, null);
        // The executor is paused before the crop result arrives so the upload starts but does not
        // run yet.
        PausedExecutorService uploads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(uploads);
        // The crop result carries a 130 by 130 bitmap.
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(130, 130, Bitmap.Config.ARGB_8888)));
        // leaving the screen while the upload runs closes its dialog; the upload still finishes
        Dialog uploading = ShadowDialog.getLatestDialog();
        // Destroying the screen must dismiss the upload dialog while the held upload can still
        // complete afterwards.
        screen.pause().stop().destroy();
        assertFalse(uploading.isShowing());
        uploads.runAll();
        waitFor(() -> "上传头像成功！".equals(ShadowToast.getTextOfLatestToast()));
        String path = user("13803140001").get("headImgPath");
        // The server's stored path is turned into a URL and the bytes read back must equal the
        // written ones; a single read is expected to return all seven.
        try (InputStream in = new URL(HomeNewsDAO.getNewsImageChuang(path)).openStream())
        {
            byte[] got = new byte[jpg.length];
            assertEquals(jpg.length, in.read(got));
            assertArrayEquals(jpg, got);
        }
    }

    @Test
    public void creditHistoryAndRankingAreListedByPage() throws Exception
    {
        SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_PHONE", "13803140001");
        // Adds eight one-point records for this phone, record ids 10 to 17, on days 1 to 8, on top
        // of the seeded rows.
        for (int n = 0; n < 8; n++)
            server.get().addRow("credits", "recordId", 10 + n, "telPhone", "13803140001", "activInfo", "参与投票",
                    "creditChanged", 1, "partInTime", "2026-06-0" + (n + 1) + " 10:00:00");
        final CreditHisListActivity a = Robolectric.setupActivity(CreditHisListActivity.class);
        final ListView list = (ListView) a.findViewById(R.id.personal_list);
        final View more = a.findViewById(R.id.personal_list_more);
        // The first page holds ten records and shows the more button; after it, twelve records and
        // the button gone mark the end.
        waitFor(() -> list.getAdapter().getCount() == 10 && more.getVisibility() == View.VISIBLE);
        more.performClick();
        waitFor(() -> list.getAdapter().getCount() == 12 && more.getVisibility() == View.GONE);
        // Item 8 is the seeded exchange record with change -10.
        assertEquals("兑换话费", ((Map<?, ?>) list.getAdapter().getItem(8)).get("activInfo"));
        assertEquals("-10", ((Map<?, ?>) list.getAdapter().getItem(8)).get("creditChanged"));

        final UserListActivity u = Robolectric.setupActivity(UserListActivity.class);
        final ListView rank = (ListView) u.findViewById(R.id.personal_list);
        // The ranking lists three users, the first row labelled 第1名.
        waitFor(() -> rank.getAdapter().getCount() == 3);
        View row = rank.getAdapter().getView(0, null, rank);
        assertEquals("第1名", ((TextView) row.findViewById(R.id.personal_item_left)).getText().toString());
        assertEquals("张明", ((TextView) row.findViewById(R.id.personal_item_center)).getText().toString());
    }

    @Test
    public void personalTabShowsTheStoredUserAndStoresItsCredit() throws Exception
    {
        SharedPrefTool.setValueArray("SP_USER_INFO", new String[] { "USER_INFO_PHONE", "USER_INFO_NAME" },
                new String[] { "13803140001", "张明" });
        MainActivity m = openPersonalTab("207");
        // Opening the tab stores the user's credit (25) once it has loaded.
        waitFor(() -> "25".equals(sp("USER_INFO_MARK")));
        assertEquals("张明", ((TextView) m.findViewById(R.id.infoperson_name)).getText().toString());
        assertEquals("切换", ((TextView) m.findViewById(R.id.infoperson_title_login_btn)).getText().toString());
        // The tab shows 10 for exchanged credit and the credit section is visible for city 207.
        assertEquals("10", ((TextView) m.findViewById(R.id.infoperson_item_exchangedcredit_text)).getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.credit_content).getVisibility());
        m.findViewById(R.id.infoperson_item_exchangedcredit).performClick();
        Activity exchanged = Robolectric.buildActivity(CreditExchangedListActivity.class,
                shadowOf(m).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) exchanged.findViewById(R.id.personal_list);
        // The more button is enabled once the list has loaded, so its count is final.
        waitFor(() -> exchanged.findViewById(R.id.personal_list_more).isEnabled());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("兑换话费 -10", ((Map<?, ?>) list.getAdapter().getItem(0)).get("activInfo") + " "
                + ((Map<?, ?>) list.getAdapter().getItem(0)).get("creditChanged"));
        // For city 163 the credit section is hidden.
        assertEquals(View.GONE, openPersonalTab("163").findViewById(R.id.credit_content).getVisibility());
    }

    // the app keeps one main screen: the one opened before is destroyed first
    private ActivityController<MainActivity> personalTab;

    /**
     * Unlike the home tests, the services here are bound to real binders from services built by
     * Robolectric, so MainActivity connects to them.
     */
    private MainActivity openPersonalTab(String city) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> c : Arrays.asList(BasicDataService.class, UpdateService.class, LocateService.class))
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, c), new ComponentName(app, c),
                    Robolectric.buildService(c).create().get().onBind(null));
        // btnList is static and decides which functions the tab builds for the given city.
        MainActivity.btnList = MainFunctionDAO.getCityConfig(city);
        if (personalTab != null)
            personalTab.destroy();
        personalTab = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = personalTab.get();
        // 1100 ms of looper time runs the main screen's posted start-up work before the tab is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ((ViewGroup) m.findViewById(R.id.topbar)).getChildAt(3).performClick();
        // Waits until the tab's layout has been inflated, since credit_content exists only then.
        waitFor(() -> m.findViewById(R.id.credit_content) != null);
        return m;
    }
}
