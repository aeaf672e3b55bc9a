/*
 * setCount alone decides how many dots are drawn and how wide the view measures, while
 * setViewPager only tracks which dot is selected; nothing keeps the two in step.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.type.AnimationType;

/**
 * Stand-in for PageIndicatorView, which no registry here serves: a row of dots, one per page,
 * with the pager's current page drawn in the selected colour. No XML attributes are read.
 */
public class PageIndicatorView extends View {
    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int UNSELECTED_COLOR = 0x88FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int count;
    private int selected;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
        // The dots jump straight to the new page, so the type changes nothing.
    }

    public void setViewPager(ViewPager pager) {
        selected = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dotsWidth = count > 0 ? (int) Math.ceil(count * 2 * radius + (count - 1) * gap) : 0;
        int width = dotsWidth + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = getPaddingLeft() + radius + i * (2 * radius + gap);
            paint.setColor(i == selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
