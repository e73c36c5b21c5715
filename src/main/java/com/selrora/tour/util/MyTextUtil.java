/*
 * Builds one styled, clickable string from parallel lists of texts, colors and sizes, and puts it
 * in a TextView. Each segment's span range comes from the builder's length before and after
 * appending, so the spans never overlap.
 */
package com.selrora.tour.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class MyTextUtil {

    /**
     * Fills textView with the texts in order; segment i gets colors[i], textSizes[i] (sp) and a
     * click that calls listener.click(i).
     */
    public static void setText(Context context, TextView textView, ArrayList<String> texts,
                               ArrayList<Integer> colors, ArrayList<Float> textSizes,
                               final MyTextClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // texts drives the loop, so colors and textSizes need at least as many entries or get(i)
        // throws.
        for (int i = 0; i < texts.size(); i++) {
            int start = builder.length();
            builder.append(texts.get(i));
            int end = builder.length();
            // Final copies for the anonymous span: position is the index that listener receives.
            final int position = i;
            final int color = colors.get(i);
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The true flag reads the size as dip, and Math.round turns e.g. 14.6f into 15.
            builder.setSpan(new AbsoluteSizeSpan(Math.round(textSizes.get(i)), true), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null)
                        listener.click(position);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Repaints the segment in its own color with no underline; without this
                    // override ClickableSpan would draw the default link style.
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        // Without LinkMovementMethod the ClickableSpans get no touch events, so clicks would never
        // reach listener.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
