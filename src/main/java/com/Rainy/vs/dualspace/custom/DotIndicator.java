package com.Rainy.vs.dualspace.custom;

import android.content.Context;
import android.graphics.Canvas;

import com.ludashi.framework.utils.DensityUtils;

/**
 * 圆点样式的指示项
 */
public class DotIndicator extends IndicatorItem {

    @Override
    public void init(Context context) {
        width = DensityUtils.dpToPx(context, 6);
        height = width;
        spacing = DensityUtils.dpToPx(context, 8);
        selectedColor = 0xFF424242;
        normalColor = 0xFF9E9E9E;
    }

    @Override
    public void draw(Canvas canvas, float left, float top, boolean selected) {
        paint.setColor(selected ? selectedColor : normalColor);
        float radius = width / 2f;
        canvas.drawCircle(left + radius, top + radius, radius, paint);
    }
}
