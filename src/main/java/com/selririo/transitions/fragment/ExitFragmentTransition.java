package com.selririo.transitions.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Exit side of the shared-image transition. When the fragment is popped from its manager's back
 * stack, a copy of the start image flies from the target view's last bounds back to the recorded
 * start bounds, drawn on top of the activity's decor view.
 */
public class ExitFragmentTransition {

    private final Fragment fragment;
    private final View target;
    private final FragmentTransitionLauncher.Data data;
    /** Last on-screen left, top, width and height of the target, or null before its first draw. */
    private int[] lastBounds;

    ExitFragmentTransition(Fragment fragment, View target, FragmentTransitionLauncher.Data data) {
        this.fragment = fragment;
        this.target = target;
        this.data = data;
    }

    /**
     * Does nothing without recorded data or without a target view, fragment manager or activity.
     * Otherwise follows the target's bounds while it is attached and waits for the pop.
     */
    public void startExitListening() {
        if (data == null || target == null || fragment == null) {
            return;
        }
        final FragmentManager manager = fragment.getFragmentManager();
        final Activity activity = fragment.getActivity();
        if (manager == null || activity == null) {
            return;
        }
        trackBounds();

        final int token = ++data.exitToken;
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (data.exitToken != token) {
                    removeLater(manager, this);
                    return;
                }
                if (fragment.isAdded() && !fragment.isRemoving()) {
                    return;
                }
                data.exitToken++;
                removeLater(manager, this);
                FragmentTransitionLauncher.remove(fragment);
                runExitAnimation(activity);
            }
        });
    }

    /**
     * The manager walks its listener list by index, so removing one while it is being notified
     * would skip the next listener.
     */
    private static void removeLater(final FragmentManager manager,
                                    final FragmentManager.OnBackStackChangedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager.removeOnBackStackChangedListener(listener);
            }
        });
    }

    private void trackBounds() {
        final ViewTreeObserver.OnPreDrawListener tracker = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int[] location = new int[2];
                target.getLocationOnScreen(location);
                int width = Math.round(target.getWidth() * target.getScaleX());
                int height = Math.round(target.getHeight() * target.getScaleY());
                lastBounds = new int[]{location[0], location[1], width, height};
                return true;
            }
        };
        // While attached the view's observer is the window's, so it is added and removed there.
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnPreDrawListener(tracker);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnPreDrawListener(tracker);
                v.removeOnAttachStateChangeListener(this);
            }
        });
        if (target.getWindowToken() != null) {
            target.getViewTreeObserver().addOnPreDrawListener(tracker);
        }
    }

    private void runExitAnimation(Activity activity) {
        if (activity.isFinishing() || activity.getWindow() == null || lastBounds == null
                || lastBounds[2] <= 0 || lastBounds[3] <= 0) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        if (!(decor instanceof FrameLayout)) {
            return;
        }
        final ViewGroup container = (ViewGroup) decor;
        int[] origin = new int[2];
        container.getLocationOnScreen(origin);

        final ImageView image = new ImageView(activity);
        image.setImageBitmap(data.bitmap);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setPivotX(0);
        image.setPivotY(0);
        image.setTranslationX(lastBounds[0] - origin[0]);
        image.setTranslationY(lastBounds[1] - origin[1]);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lastBounds[2], lastBounds[3]);
        params.gravity = Gravity.TOP | Gravity.START;
        container.addView(image, params);

        image.animate().setDuration(FragmentTransition.DURATION_MS)
                .translationX(data.left - origin[0]).translationY(data.top - origin[1])
                .scaleX(data.width / (float) lastBounds[2]).scaleY(data.height / (float) lastBounds[3])
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(image);
                    }
                });
    }
}
