/*
 * Draws a battery icon with a gray outlined body, a terminal nub on its left and a fill whose
 * width follows the charge percent, green while charging and otherwise red, yellow or white by
 * level. While attached to a window, a receiver for ACTION_BATTERY_CHANGED turns each broadcast
 * into a percent and calls setPower. setPower rebuilds the fill rectangle and redraws. All shapes
 * use fixed pixel sizes, drawn from an origin at the view's center.
 */
package org.renmelix.allformat.exoplayerview.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

public class BatteryLevelView extends View {
    public Paint fillPaint;
    public RectF levelRect;
    public RectF bodyRect;
    public RectF terminalRect;
    public Paint outlinePaint;
    public int measuredWidth;
    public int measuredHeight;

    /**
     * Canvas pixel sizes. The terminal spans x 0 to 5 and the body x 5 to 55, both 30 tall.
     */
    public float batteryWidth = 55.0f;
    public float batteryHeight = 30.0f;
    public float terminalWidth = 5.0f;
    public float terminalHeight = 15.0f;
    public float strokeWidth = 2.0f;
    public float padding = 1.0f;
    /**
     * Computed in the constructor before initGeometry runs, because the fill rectangle is built
     * from them.
     */
    public float innerWidth;
    public float innerHeight;
    /**
     * Charge percent. setPower raises negative values to 0 but sets no upper bound.
     */
    public float powerLevel;
    public boolean charging;
    public BroadcastReceiver batteryReceiver;

    
    /**
     * Charging wins over the level. Otherwise 15 or less is red, above 15 up to 30 is yellow, and
     * anything higher is white; for example 20 is yellow and 31 is white.
     */
    private int getPowerColor() {
        if (charging) {
            return Color.GREEN;
        } else if (powerLevel <= 15.0f) {
            return Color.RED;
        } else {
            return powerLevel <= 30.0f ? Color.YELLOW : Color.WHITE;
        }
    }
    
    public void initGeometry() {
        this.outlinePaint = new Paint();
        this.outlinePaint.setColor(Color.GRAY);
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setStrokeWidth(this.strokeWidth);
        this.fillPaint = new Paint();
        this.fillPaint.setColor(getPowerColor());
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setStrokeWidth(this.strokeWidth);
        this.bodyRect = new RectF(this.terminalWidth, 0.0f, this.batteryWidth, this.batteryHeight);
        // Centers the nub vertically: (30 - 15) / 2 = 7.5, so it spans y 7.5 to 22.5.
        this.terminalRect = new RectF(0.0f, (this.batteryHeight - this.terminalHeight) / 2.0f, this.terminalWidth, ((this.batteryHeight - this.terminalHeight) / 2.0f) + this.terminalHeight);
        // The fill's left edge moves right as the level drops. Example, level 50 with innerWidth
        // 46: left = 5 + 1 + 1 + 23 = 30, right = 53; at level 0 left is 53 too.
        this.levelRect = new RectF(this.terminalWidth + (this.strokeWidth / 2.0f) + this.padding + ((this.innerWidth * (100.0f - this.powerLevel)) / 100.0f), (this.strokeWidth / 2.0f) + this.padding, this.batteryWidth - (this.padding * 2.0f), this.innerHeight + (this.strokeWidth / 2.0f) + this.padding);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
        // right after registering instead of showing the initial level until the next change.
        getContext().registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so the receiver is active only while
        // the view is attached.
        getContext().unregisterReceiver(this.batteryReceiver);
    }

    
    public BatteryLevelView(Context context) {
        this(context, null);
    }

    
    public BatteryLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    
    public BatteryLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the defaults: innerHeight = 30 - 2 - 2 = 26 and innerWidth = 55 - 5 - 2 - 2 = 46,
        // the body's width less the terminal.
        this.innerHeight = (this.batteryHeight - this.strokeWidth) - (this.padding * 2.0f);
        this.innerWidth = (this.batteryWidth - this.terminalWidth - this.strokeWidth) - (this.padding * 2.0f);
        // Shown until the first broadcast arrives, so the icon starts red and mostly empty.
        this.powerLevel = 10.0f;
        this.charging = false;
        this.batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int currentStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery counts as charging, so a full, plugged device shows green.
                BatteryLevelView.this.charging = currentStatus == BatteryManager.BATTERY_STATUS_CHARGING || currentStatus == BatteryManager.BATTERY_STATUS_FULL;
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Scales the raw level to a percent; for example level 120 of scale 200 gives 60.
                BatteryLevelView.this.setPower((float) (level * 100) / scale);
            }
        };
        // Runs last, so the paints and rectangles see the inner sizes and initial level set above.
        initGeometry();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Shifts the origin to half the measured size, using integer division. The icon's top-left
        // corner lands at the view's center rather than the icon being centered.
        canvas.translate((float) (this.measuredWidth / 2), (float) (this.measuredHeight / 2));
        canvas.drawRoundRect(this.bodyRect, 2.0f, 2.0f, this.outlinePaint);
        canvas.drawRoundRect(this.terminalRect, 2.0f, 2.0f, this.outlinePaint);
        canvas.drawRect(this.levelRect, this.fillPaint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the measure mode, so the view always fills what its parent
        // offers.
        this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    }

    
    public void setPower(float value) {
        this.powerLevel = value;
        if (this.powerLevel < 0.0f) {
            this.powerLevel = 0.0f;
        }
        // The color is refreshed first, so crossing 15 or 30 changes the fill color in the same
        // redraw that resizes it.
        this.fillPaint.setColor(getPowerColor());
        this.levelRect = new RectF(this.terminalWidth + (this.strokeWidth / 2.0f) + this.padding + ((this.innerWidth * (100.0f - this.powerLevel)) / 100.0f), (this.strokeWidth / 2.0f) + this.padding, this.batteryWidth - (this.padding * 2.0f), this.innerHeight + (this.strokeWidth / 2.0f) + this.padding);
        invalidate();
    }
}
