/*
 * Builds a small spinner followed by a label whose text comes from the layout's android:text
 * attribute.
 */
package cn.com.pelrara.publicinspect_chengde.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带文字的加载进度提示（文字取android:text，默认“正在加载...”）
 */
public class ProgressBarWithText extends LinearLayout
{
    public ProgressBarWithText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        String s = null;
        // A resource reference is resolved through the context, otherwise the attribute's literal
        // value is used; a missing attribute or null attrs keeps the default text.
        int res = attrs == null ? 0 : attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "text", 0);
        if (res != 0)
            s = context.getString(res);
        else if (attrs != null)
            s = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        text.setText(s != null ? s : "正在加载...");
        // The 10 is in raw pixels, not dp.
        text.setPadding(10, 0, 0, 0);
        addView(text);
    }
}
