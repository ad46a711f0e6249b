/*
 * Singleton that shows images in ImageViews from a local cache file or, if that is missing or
 * undecodable, from a URL downloaded on a pool of three threads. load records the requested cache
 * path for each view. It then either decodes the cached file at once or shows a loading resource
 * and queues a download whose result is posted to the main thread. show applies a bitmap only if
 * it still matches the view's latest request, then calls an OnFinishListener kept in the view's
 * tag. getLoacalBitmap separately decodes a file scaled down by a power of two.
 */
package cn.com.pelrara.publicinspect_chengde.util.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.com.pelrara.publicinspect_chengde.util.Logger;

/**
 * 图片加载：本地缓存存在时直接显示，否则下载到缓存路径后显示
 */
public class ImageLoader
{
    private static final String TAG = "[ImageLoader]";
    private static ImageLoader instance = new ImageLoader();

    /**
     * 加载完成的回调，作为ImageView的tag设置
     */
    public interface OnFinishListener
    {
        void onFinish();
    }

    /**
     * Three worker threads limit concurrent downloads; further requests wait in the executor's
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 每个ImageView最近一次请求的缓存路径，避免复用的视图显示过期的图片
    private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

    public static ImageLoader getInstance()
    {
        return instance;
    }

    public void load(ImageView view, int defaultRes, String url, String localCachePath)
    {
        // Uses the same resource while loading and on failure.
        load(view, defaultRes, url, localCachePath, defaultRes);
    }

    public void load(final ImageView view, int loadingRes, final String url,
            final String localCachePath, final int failRes)
    {
        synchronized (requests)
        {
            // Replaces any earlier request for this view, so a pending result for an older path
            // will be dropped by show.
            requests.put(view, localCachePath);
        }
        // A cache file that fails to decode falls through to a fresh download.
        if (new File(localCachePath).exists())
        {
            Bitmap bm = BitmapFactory.decodeFile(localCachePath);
            if (bm != null)
            {
                // Cache hits are shown at once on the calling thread, which must be the UI thread
                // because the view is changed directly.
                show(view, localCachePath, bm, failRes);
                return;
            }
        }
        view.setImageResource(loadingRes);
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final Bitmap bm = download(url, localCachePath);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        show(view, localCachePath, bm, failRes);
                    }
                });
            }
        });
    }

    private void show(ImageView view, String localCachePath, Bitmap bm, int failRes)
    {
        synchronized (requests)
        {
            // For example, a list row asks for a.jpg and is then reused for b.jpg, so the late
            // a.jpg result finds b.jpg recorded and is discarded. A view with no entry is skipped
            // too, so each request is shown at most once.
            if (!localCachePath.equals(requests.get(view)))
                return;
            requests.remove(view);
        }
        if (bm != null)
            view.setImageBitmap(bm);
        else
            view.setImageResource(failRes);
        // The listener runs after both success and failure.
        if (view.getTag() instanceof OnFinishListener)
            ((OnFinishListener) view.getTag()).onFinish();
    }

    private Bitmap download(String url, String localCachePath)
    {
        File file = new File(localCachePath);
        // The download goes to a .tmp file beside the target, so a partial or undecodable file
        // never appears at the cache path that load checks.
        File tmp = new File(localCachePath + ".tmp");
        try
        {
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try
            {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return null;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0)
                    out.write(buf, 0, n);
                out.close();
                in.close();
            }
            finally
            {
                conn.disconnect();
            }
            Bitmap bm = BitmapFactory.decodeFile(tmp.getPath());
            // Only a decodable image is moved into place; the finally block then removes the temp
            // file if it is still there.
            if (bm != null)
                tmp.renameTo(file);
            return bm;
        }
        catch (Exception e)
        {
            Logger.error(TAG, "下载图片失败：" + url, e);
            return null;
        }
        finally
        {
            tmp.delete();
        }
    }

    /**
     * 读取本地图片，按目标宽高缩小采样；文件不存在时返回null
     */
    public Bitmap getLoacalBitmap(String path, int width, int height)
    {
        if (path == null || !new File(path).exists())
            return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions into opts, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // The sample doubles while halving once more would still cover the target in both
        // dimensions. For example, a 2000x1500 image for 400x300 gives sample 4 (500x375), since 8
        // would give 250x187. A width or height of 0 or less keeps full size.
        while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width
                && opts.outHeight / (sample * 2) >= height)
            sample *= 2;
        // A new Options object resets inJustDecodeBounds for the real decode.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
