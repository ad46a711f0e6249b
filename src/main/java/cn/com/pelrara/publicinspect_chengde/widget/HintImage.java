/*
 * Draws size dots centered across the view and highlights the dot at index selection; each setter
 * stores its value and calls invalidate.
 */
package cn.com.pelrara.publicinspect_chengde.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面指示点：共size个点，当前页的点高亮
 */
public class HintImage extends View
{
	private int size = 0;
	private int selection = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HintImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setSize(int size)
	{
		this.size = size;
		invalidate();
	}

	public void setSelection(int selection)
	{
		this.selection = selection;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The radius is a quarter of the height and the centers are two diameters apart: height
		// 20, width 100 and three dots give r 5, step 20 and centers at 30, 50 and 70.
		float r = getHeight() / 4f;
		float step = r * 4;
		float x = (getWidth() - step * (size - 1)) / 2f;
		for (int i = 0; i < size; i++)
		{
			paint.setColor(i == selection ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0xBD, 0xBD, 0xBD));
			canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
		}
	}
}
