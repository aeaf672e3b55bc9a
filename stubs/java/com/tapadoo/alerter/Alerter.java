package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Alerter library by Tapadoo, which no registry here serves: a bar with a title
 * and a text laid over the top of the activity's window, removed after the duration or, when
 * enabled, on a swipe.
 */
public class Alerter {
    private final Activity activity;
    private String title;
    private int titleAppearance;
    private Typeface titleTypeface;
    private String text;
    private int backgroundColorRes;
    private long duration = 3000;
    private boolean swipeToDismiss;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alerter setTitleAppearance(int styleRes) {
        this.titleAppearance = styleRes;
        return this;
    }

    public Alerter setTitleTypeface(Typeface typeface) {
        this.titleTypeface = typeface;
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public Alerter setDuration(long ms) {
        this.duration = ms;
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        this.swipeToDismiss = true;
        return this;
    }

    /**
     * Unlike the library's alert, which slides in from the top and out again, this bar is added
     * and removed at once with no animation.
     */
    public void show() {
        final LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        if (backgroundColorRes != 0) {
            bar.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));
        }

        TextView titleView = new TextView(activity);
        // The appearance goes first, since it would otherwise replace the typeface.
        if (titleAppearance != 0) {
            TextViewCompat.setTextAppearance(titleView, titleAppearance);
        }
        if (titleTypeface != null) {
            titleView.setTypeface(titleTypeface);
        }
        titleView.setText(title);
        bar.addView(titleView);

        TextView textView = new TextView(activity);
        textView.setText(text);
        bar.addView(textView);

        final Runnable remove = new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) bar.getParent();
                if (parent != null) {
                    parent.removeView(bar);
                }
            }
        };

        if (swipeToDismiss) {
            final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    remove.run();
                    return true;
                }
            });
            bar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
        }

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        bar.postDelayed(remove, duration);
    }
}
