/*
 * Makes a GridView report the full height of all its rows, so it can sit inside a ScrollView
 * without its own scrolling.
 */
package cn.com.pelrara.publicinspect_chengde.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按全部内容撑开高度的GridView，可放在ScrollView中
 */
public class XGridView extends GridView
{
    public XGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A measure spec keeps the size in its low 30 bits and the mode in the top two, so
        // MAX_VALUE >> 2 is the largest size an AT_MOST spec can carry.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
