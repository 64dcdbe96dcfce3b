package com.Rainy.vs.dualspace.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ludashi.framework.utils.DensityUtils;

/**
 * 页面指示器的单个指示项，默认画成一段短横条
 */
public class IndicatorItem {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int width;
    protected int height;
    protected int spacing;
    protected int selectedColor = 0xFF666666;
    protected int normalColor = 0xFFCCCCCC;

    public void init(Context context) {
        width = DensityUtils.dpToPx(context, 12);
        height = DensityUtils.dpToPx(context, 3);
        spacing = DensityUtils.dpToPx(context, 6);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSpacing() {
        return spacing;
    }

    /**
     * 在 (left, top) 处画出一个指示项
     */
    public void draw(Canvas canvas, float left, float top, boolean selected) {
        paint.setColor(selected ? selectedColor : normalColor);
        canvas.drawRect(left, top, left + width, top + height, paint);
    }
}
