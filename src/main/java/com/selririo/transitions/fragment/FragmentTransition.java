package com.selririo.transitions.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Enter side of the shared-image transition: grows the target view from the bounds recorded by
 * FragmentTransitionLauncher to its own bounds.
 */
public class FragmentTransition {

    static final long DURATION_MS = 300;

    private final Fragment fragment;
    private View target;

    private FragmentTransition(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FragmentTransition with(Fragment fragment) {
        return new FragmentTransition(fragment);
    }

    public FragmentTransition to(View view) {
        this.target = view;
        return this;
    }

    /**
     * Animates only when data was prepared for the fragment, savedInstanceState is null and the
     * enter animation has not run yet. The returned exit transition is never null.
     */
    public ExitFragmentTransition start(Bundle savedInstanceState) {
        FragmentTransitionLauncher.Data data = FragmentTransitionLauncher.get(fragment);
        if (data != null && target != null && savedInstanceState == null && !data.entered) {
            data.entered = true;
            runEnterAnimation(target, data);
        }
        return new ExitFragmentTransition(fragment, target, data);
    }

    private static void runEnterAnimation(final View view, final FragmentTransitionLauncher.Data data) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (view.getWidth() == 0 || view.getHeight() == 0) {
                    return true;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                view.setPivotX(0);
                view.setPivotY(0);
                view.setScaleX(data.width / (float) view.getWidth());
                view.setScaleY(data.height / (float) view.getHeight());
                view.setTranslationX(data.left - location[0]);
                view.setTranslationY(data.top - location[1]);
                view.animate().setDuration(DURATION_MS)
                        .scaleX(1f).scaleY(1f).translationX(0f).translationY(0f);
                return true;
            }
        });
    }
}
