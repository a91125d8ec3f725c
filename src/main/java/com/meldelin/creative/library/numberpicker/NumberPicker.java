package com.meldelin.creative.library.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Locale;

/**
 * A number picker scrolled through its values; the platform picker inside does the work.
 */
public class NumberPicker extends FrameLayout {

    /** Turns a value into the text shown for it. */
    public interface Formatter extends android.widget.NumberPicker.Formatter {
    }

    private static final Formatter TWO_DIGIT = new Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    private final android.widget.NumberPicker mPicker;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPicker = new android.widget.NumberPicker(context);
        addView(mPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static Formatter getTwoDigitFormatter() {
        return TWO_DIGIT;
    }

    public void setFormatter(Formatter formatter) {
        mPicker.setFormatter(formatter);
    }

    public void setMinValue(int minValue) {
        mPicker.setMinValue(minValue);
    }

    public void setMaxValue(int maxValue) {
        mPicker.setMaxValue(maxValue);
    }

    public void setValue(int value) {
        mPicker.setValue(value);
    }

    public int getValue() {
        return mPicker.getValue();
    }
}
