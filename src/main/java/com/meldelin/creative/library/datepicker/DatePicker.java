package com.meldelin.creative.library.datepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A date picker (year, 0-based month, day of month); the platform picker does the work.
 */
public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
