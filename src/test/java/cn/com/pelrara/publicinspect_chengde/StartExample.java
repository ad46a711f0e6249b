package cn.com.pelrara.publicinspect_chengde;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.com.pelrara.publicinspect_chengde.generalsearch.LocateService;
import cn.com.pelrara.publicinspect_chengde.update.UpdateService;

/**
 * The start example (README): plays the host for the app against the server stand-in at the app's setting
 * serverURL (http://127.0.0.1:8080/eUrbanMobileServer). It launches LoginActivity, lets the app go its own way
 * to MainActivity and the home tab, and writes a PNG and the texts of each screen to target/screens/.
 * Run: mvn -B test -Dtest=StartExample (with the stand-in running; see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample
{
    private final File dir = new File("target/screens");
    private PrintWriter texts;
    private final Map<String, Service> services = new HashMap<String, Service>();

    @Test
    public void start() throws Exception
    {
        dir.mkdirs();
        texts = new PrintWriter(new File(dir, "texts.txt"), "UTF-8");
        Application app = RuntimeEnvironment.getApplication();
        // The native graphics runtime sets up its JNI class table on the first file decode; done here on the test
        // thread, as on an image-loader thread it now and then aborts the JVM.
        android.graphics.BitmapFactory.decodeFile("src/main/res/drawable/guide_start.png");
        // The host hands each binding the binder of the service it runs, and runs onStartCommand for each startService.
        for (Class<? extends Service> cls : Arrays.asList(BasicDataService.class, UpdateService.class, LocateService.class))
        {
            Service s = Robolectric.buildService(cls).create().get();
            services.put(cls.getName(), s);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                    new ComponentName(app, cls), s.onBind(null));
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shoot(login, "1-guide");
        ((ViewPager) login.findViewById(R.id.contentPager)).setCurrentItem(1);
        idle(600);
        shoot(login, "2-guide");
        login.findViewById(R.id.open).performClick();
        Intent main = null;
        for (int i = 0; i < 400 && main == null; i++)
        {
            step();
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()))
                main = next;
        }
        shoot(login, "3-login");
        assertNotNull("LoginActivity did not start MainActivity", main);
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        for (int i = 0; i < 60; i++)
            step();
        shoot(m, "4-home");
        texts.close();
    }

    private void step() throws InterruptedException
    {
        idle(50);
        Thread.sleep(50);
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
            services.get(s.getComponent().getClassName()).onStartCommand(s, 0, 0);
    }

    private static void idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void shoot(Activity a, String name) throws Exception
    {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        texts.println("== " + name + " (" + a.getClass().getSimpleName() + ")");
        System.out.println("== " + name + " (" + a.getClass().getSimpleName() + ")");
        collect(root);
        texts.flush();
    }

    private void collect(View v)
    {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
        {
            texts.println(((TextView) v).getText());
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i));
    }
}
