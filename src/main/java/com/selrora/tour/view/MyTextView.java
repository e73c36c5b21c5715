/*
 * A TextView subclass with only the XML inflation constructor and no added behavior.
 */
package com.selrora.tour.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView{

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
}
