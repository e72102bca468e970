/*
 * Draws a horizontal track with two thumbs and turns touches into a selected range. Positions are
 * held as shares from 0 to 1. toNormalized and toValue convert between these shares and the bound
 * type, and toScreen and toNormalizedFromScreen convert between shares and pixels. Touch handling
 * picks a thumb on press, moves it through drag on each event and reports to the listener. drag
 * and the setters keep normalizedMin no greater than normalizedMax.
 */
package com.jalrilia.trainingapps.helper.filters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import unnamed.RangeChangeListener;

/**
 * A slider with two thumbs that selects a range between an absolute minimum and maximum. Values
 * are of the type of the bounds (Integer, Long, Float, Double). The listener hears of the range
 * when a thumb is let go, and while it is dragged if notifyWhileDragging is set.
 */
public class RangeSeekBar<T extends Number> extends View {

    private static final int LINE_COLOR = Color.GRAY;

    private static final int RANGE_COLOR = 0xFF33B5E5;

    private static final int THUMB_COLOR = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final T absoluteMinValue;

    private final T absoluteMaxValue;

    /**
     * The bounds are also kept as doubles, so every conversion works the same whatever T is.
     */
    private final double absoluteMin;

    private final double absoluteMax;

    /**
     * 12 dp in pixels. It sets the thumb size, the track's inset at both ends and the view's
     * height.
     */
    private final float thumbRadius;

    /**
     * Selected values as shares of the whole range, 0 to 1.
     */
    private double normalizedMin = 0d;

    private double normalizedMax = 1d;

    /**
     * The thumb being dragged: -1 none, 0 the minimum, 1 the maximum.
     */
    private int pressedThumb = -1;

    private boolean notifyWhileDragging = false;

    private RangeChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        thumbRadius = 12f * context.getResources().getDisplayMetrics().density;
        setFocusable(true);
    }

    public final void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public final void setOnRangeSeekBarChangeListener(RangeChangeListener<T> listener) {
        this.listener = listener;
    }

    public final T getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public final T getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    public final void setSelectedMinValue(T value) {
        // Clamped between 0 and the current maximum. To move the range past the current maximum,
        // set the maximum first: with 0.2 to 0.4 selected, setting the minimum to 0.5 first gives
        // 0.4.
        normalizedMin = Math.max(0d, Math.min(normalizedMax, toNormalized(value)));
        invalidate();
    }

    public final void setSelectedMaxValue(T value) {
        // Clamped between the current minimum and 1.
        normalizedMax = Math.min(1d, Math.max(normalizedMin, toNormalized(value)));
        invalidate();
    }

    private double toNormalized(T value) {
        // Equal bounds would divide by zero, so every value then maps to 0.
        if (absoluteMax == absoluteMin) {
            return 0d;
        }
        return (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        // For Integer bounds 10 and 60, 0.5 gives 35. Integer and Long round to the nearest whole
        // number, Float narrows, and any other type is returned as a Double.
        double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
        if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(v));
        } else if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(v));
        } else if (absoluteMinValue instanceof Float) {
            return (T) Float.valueOf((float) v);
        }
        return (T) Double.valueOf(v);
    }

    private float toScreen(double normalized) {
        // Thumbs are inset by their radius so they stay inside the view: at 200 px wide with a 24
        // px radius, 0.5 lands at 24 + 0.5 × 152 = 100.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double toNormalizedFromScreen(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // Before layout the width is 0, so there is no track to map onto.
        if (width <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width unless the parent leaves it unspecified, then uses 200 px. The
        // height is one thumb diameter plus the vertical padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(widthMeasureSpec) : 200;
        setMeasuredDimension(width, (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The track is a third of the radius thick and centred vertically. The selected part is
        // drawn over it between the two thumbs.
        float lineHeight = thumbRadius / 3f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LINE_COLOR);
        canvas.drawRect(thumbRadius, y - lineHeight / 2, getWidth() - thumbRadius, y + lineHeight / 2, paint);
        paint.setColor(RANGE_COLOR);
        canvas.drawRect(toScreen(normalizedMin), y - lineHeight / 2, toScreen(normalizedMax), y + lineHeight / 2, paint);
        // Each thumb is a white disc with a smaller coloured dot, drawn after the track so it
        // covers the track's ends.
        for (double thumb : new double[] {normalizedMin, normalizedMax}) {
            paint.setColor(THUMB_COLOR);
            canvas.drawCircle(toScreen(thumb), y, thumbRadius, paint);
            paint.setColor(RANGE_COLOR);
            canvas.drawCircle(toScreen(thumb), y, thumbRadius / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // The nearer thumb is taken; on a tie the maximum, so two thumbs at the left end
                // can still be parted.
                pressedThumb = Math.abs(x - toScreen(normalizedMin)) < Math.abs(x - toScreen(normalizedMax)) ? 0 : 1;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                // Dragging at once lets a tap move the nearer thumb to the touch point.
                drag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves made while no thumb is pressed are ignored.
                if (pressedThumb != -1) {
                    drag(event);
                    if (notifyWhileDragging && listener != null) {
                        listener.onValuesDragging(getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != -1) {
                    // The last position is applied before the final values are reported. Every
                    // other action is consumed without effect.
                    drag(event);
                    pressedThumb = -1;
                    setPressed(false);
                    if (listener != null) {
                        listener.onValuesChanged(getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void drag(MotionEvent event) {
        double value = toNormalizedFromScreen(event.getX());
        if (pressedThumb == 0) {
            // Each thumb stops at the other, so the two never cross.
            normalizedMin = Math.min(value, normalizedMax);
        } else if (pressedThumb == 1) {
            normalizedMax = Math.max(value, normalizedMin);
        }
        invalidate();
    }
}
