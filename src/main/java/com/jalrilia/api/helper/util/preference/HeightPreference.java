/*
 * Lets the user pick a height in a NumberPicker dialog and stores it as whole centimetres through
 * the preference's int persistence. The picker's bounds and starting value are the stored
 * centimetres converted to the current unit. The chosen value is converted back before the change
 * listener can accept or refuse it.
 */
package com.jalrilia.api.helper.util.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import unnamed.LengthUnit;

/**
 * The rider's height, kept in centimetres as an int and shown in the unit that the settings
 * screen sets.
 */
public class HeightPreference extends DialogPreference {
    private static final float CM_PER_INCH = 2.54f;

    public LengthUnit unit = LengthUnit.METRIC;
    private int height = 180;
    private NumberPicker picker;

    public HeightPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as an int, falling back to 180 cm when none is given.
        return a.getInt(index, height);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        height = restorePersistedValue ? getPersistedInt(height) : (Integer) defaultValue;
    }

    @Override
    protected View onCreateDialogView() {
        picker = new NumberPicker(getContext());
        if (unit == LengthUnit.METRIC) {
            picker.setMinValue(100);
            picker.setMaxValue(250);
        } else {
            // Imperial bounds are the metric ones converted and rounded: 100 / 2.54 = 39.37 gives
            // 39 and 250 / 2.54 = 98.4 gives 98 inches.
            picker.setMinValue(Math.round(100 / CM_PER_INCH));
            picker.setMaxValue(Math.round(250 / CM_PER_INCH));
        }
        picker.setValue(shown());
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Inches go back rounded, so 70 in is 177.8, stored as 178. unit is read here as well
            // as when the view was made, so it must not change while the dialog is open.
            int value = unit == LengthUnit.METRIC ? picker.getValue() : Math.round(picker.getValue() * CM_PER_INCH);
            if (callChangeListener(value)) {
                height = value;
                persistInt(value);
                notifyChanged();
            }
        }
    }

    private int shown() {
        // 180 cm shows as 180 / 2.54 = 70.87, rounded to 71.
        return unit == LengthUnit.METRIC ? height : Math.round(height / CM_PER_INCH);
    }

    @Override
    public CharSequence getSummary() {
        return shown() + " " + unit.code;
    }
}
