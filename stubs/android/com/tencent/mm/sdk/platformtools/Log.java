// Stand-in for the WeChat SDK's com.tencent.mm.sdk.platformtools.Log (not served by any registry): hands on to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log
{
    public static void e(String tag, String msg)
    {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg)
    {
        android.util.Log.w(tag, String.valueOf(msg));
    }
}
