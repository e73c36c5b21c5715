/*
 * Span that raises the text it covers by half the font ascent, and does it the same way when
 * measuring and when drawing so layout matches rendering.
 */
package com.selrora.tour.util;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class SuperiorRowSpan extends MetricAffectingSpan {
    /**
     * ascent() is negative, so a positive ratio moves the baseline up.
     */
    double ratio = 0.5;

    @Override
    public void updateMeasureState(TextPaint tp) {
        // 按字体上升高度的比例上移基线，作为上标显示
        tp.baselineShift += (tp.ascent() * ratio);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.baselineShift += (tp.ascent() * ratio);
    }
}
