/*
 * Lets the user pick a weight in a NumberPicker dialog and stores it as whole kilograms through
 * the preference's int persistence. The picker's bounds and starting value are the stored
 * kilograms converted to the current unit. The chosen value is converted back before the change
 * listener can accept or refuse it.
 */
package com.jalrilia.api.helper.util.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import unnamed.WeightUnit;

/**
 * The rider's weight, kept in kilograms as an int and shown in the unit that the settings screen
 * sets.
 */
public class WeightPreference extends DialogPreference {
    private static final float LBS_PER_KG = 2.204623f;

    public WeightUnit unit = WeightUnit.METRIC;
    private int weight = 70;
    private NumberPicker picker;

    public WeightPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as an int, falling back to 70 kg when none is given.
        return a.getInt(index, weight);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        weight = restorePersistedValue ? getPersistedInt(weight) : (Integer) defaultValue;
    }

    @Override
    protected View onCreateDialogView() {
        picker = new NumberPicker(getContext());
        if (unit == WeightUnit.METRIC) {
            picker.setMinValue(30);
            picker.setMaxValue(200);
        } else {
            // Imperial bounds are the metric ones converted and rounded: 30 × 2.204623 = 66.1
            // gives 66 and 200 × 2.204623 = 440.9 gives 441 lb.
            picker.setMinValue(Math.round(30 * LBS_PER_KG));
            picker.setMaxValue(Math.round(200 * LBS_PER_KG));
        }
        picker.setValue(shown());
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Pounds go back rounded, so 154 lb is 69.85, stored as 70. unit is read here as well
            // as when the view was made, so it must not change while the dialog is open.
            int value = unit == WeightUnit.METRIC ? picker.getValue() : Math.round(picker.getValue() / LBS_PER_KG);
            if (callChangeListener(value)) {
                weight = value;
                persistInt(value);
                notifyChanged();
            }
        }
    }

    private int shown() {
        // 70 kg shows as 70 × 2.204623 = 154.3, rounded to 154.
        return unit == WeightUnit.METRIC ? weight : Math.round(weight * LBS_PER_KG);
    }

    @Override
    public CharSequence getSummary() {
        return shown() + " " + unit.symbol;
    }
}
