/*
 * Draws a multi-series column chart from a MSColumn3DDataHelper on a Canvas, or a centered no-data
 * message. setData and setType only store their arguments; show then picks chart or message, and
 * onDraw reads the stored helper on each draw, so changes to its lists appear after the next
 * invalidate. setSize supplies the preferred size that onMeasure hands to resolveSize.
 */
package cn.com.pelrara.publicinspect_chengde.widget.FusionCharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;

import java.util.List;

/**
 * 统计图表控件。原图表库无法获得，这里用Canvas自行绘制多系列柱状图（MSColumn2D），
 * 无数据时显示文字提示。setData/setType之后调用show()才显示图表。
 */
public class FusionCharts extends View
{
	private static final int[] SERIES_COLORS = { Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0xFB, 0x8C, 0x00) };
	public static final String TEXT_TIP = "暂无统计数据";
	private MSColumn3DDataHelper data;
	private String type;
	private boolean showing = false;
	private boolean textTip = false;
	private int chartWidth = 0;
	private int chartHeight = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FusionCharts(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * @param width 宽（dip）
	 * @param height 高（像素）
	 */
	public void setSize(int width, int height)
	{
		chartWidth = (int) dip(width);
		chartHeight = height;
		requestLayout();
	}

	public void setData(FusionChartsDataHelper data)
	{
		// The argument must be a MSColumn3DDataHelper; any other helper makes this cast throw
		// ClassCastException.
		this.data = (MSColumn3DDataHelper) data;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void show()
	{
		// The chart appears only when there is a helper and the type is exactly "MSColumn2D";
		// anything else, a null type included, shows the text tip.
		showing = data != null && "MSColumn2D".equals(type);
		textTip = !showing;
		invalidate();
	}

	public void showTextTip()
	{
		showing = false;
		textTip = true;
		invalidate();
	}

	public MSColumn3DDataHelper getData()
	{
		return data;
	}

	public boolean isShowingTextTip()
	{
		return textTip;
	}

	public void onPause()
	{
		setVisibility(INVISIBLE);
	}

	public void onResume()
	{
		setVisibility(VISIBLE);
	}

	private float dip(float dp)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// resolveSize lets an EXACTLY or AT_MOST limit from the parent override the setSize
		// values, which stay 0 until setSize is called.
		setMeasuredDimension(resolveSize(chartWidth, widthMeasureSpec), resolveSize(chartHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int w = getWidth(), h = getHeight();
		paint.setColor(Color.DKGRAY);
		if (textTip)
		{
			paint.setTextSize(dip(14));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(TEXT_TIP, w / 2f, h / 2f, paint);
			return;
		}
		if (!showing)
			return;
		String fontSize = data.getChartAttribute("baseFontSize");
		// All the layout measures below scale from this base font size, parsed with a fallback of
		// 10 and converted from dp.
		float textSize = dip(TypeConvert.parseInt(fontSize, 10));
		paint.setTextSize(textSize);
		List<String> categories = data.getCategories();
		List<List<String>> values = data.getSeriesValues();
		// Starting at 1 keeps the divisor in the bar-height formula nonzero when every value comes
		// out as 0.
		int max = 1;
		for (List<String> series : values)
			for (String v : series)
				max = Math.max(max, TypeConvert.parseInt(v, 0));
		// With a 10px text size on a 320px-wide view: left is 20 and top is 25; four categories
		// give slots of 75, and two series give bars of 75 × 0.8 / 2 = 30, leaving 10% of each
		// slot empty on either side.
		float left = textSize * 2, top = textSize * 2.5f, bottom = h - textSize * 1.5f;
		float slot = (w - left) / Math.max(1, categories.size());
		float bar = slot * 0.8f / Math.max(1, values.size());
		// 图例
		paint.setTextAlign(Paint.Align.LEFT);
		for (int s = 0; s < values.size(); s++)
		{
			paint.setColor(SERIES_COLORS[s % SERIES_COLORS.length]);
			// Each legend entry starts a third of the view width after the one before it.
			float x = left + s * w / 3f;
			canvas.drawRect(x, textSize * 0.3f, x + textSize, textSize * 1.3f, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(data.getSeriesNames().get(s), x + textSize * 1.5f, textSize * 1.2f, paint);
		}
		// 纵轴最大值与坐标轴
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.valueOf(max), left - 2, top + textSize, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, w, bottom, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int c = 0; c < categories.size(); c++)
		{
			float x = left + c * slot + slot * 0.1f;
			for (int s = 0; s < values.size(); s++)
			{
				// A series with fewer values than there are categories draws 0 for the missing
				// ones.
				int v = c < values.get(s).size() ? TypeConvert.parseInt(values.get(s).get(c), 0) : 0;
				paint.setColor(SERIES_COLORS[s % SERIES_COLORS.length]);
				// Bar height is value over max times the plot height: with top 25, bottom 185 and
				// max 50, a value of 25 reaches y = 185 - 160 × 25 / 50 = 105.
				canvas.drawRect(x + s * bar, bottom - (bottom - top) * v / max, x + (s + 1) * bar, bottom, paint);
			}
			paint.setColor(Color.DKGRAY);
			canvas.drawText(categories.get(c), left + c * slot + slot / 2, h - textSize * 0.3f, paint);
		}
	}
}
