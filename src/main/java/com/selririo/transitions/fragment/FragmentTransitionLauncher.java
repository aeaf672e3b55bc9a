package com.selririo.transitions.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records where a shared image starts (its bitmap and the on-screen bounds of the view showing it)
 * for the fragment that will show it next. Each call returns the same launcher for chaining.
 */
public class FragmentTransitionLauncher {

    /**
     * Keyed by the fragment instance rather than stored in its arguments, because callers may
     * replace the arguments after prepare. Only touched on the main thread.
     */
    private static final Map<Fragment, Data> PREPARED = new WeakHashMap<>();

    private Bitmap bitmap;
    private int[] bounds;

    private FragmentTransitionLauncher() {
    }

    /**
     * The context is accepted for symmetry with the call site; nothing is read from it.
     */
    public static FragmentTransitionLauncher with(Context context) {
        return new FragmentTransitionLauncher();
    }

    public FragmentTransitionLauncher image(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    /**
     * Reads the view's bounds now. A null view or one that has not been laid out records nothing.
     */
    public FragmentTransitionLauncher from(View view) {
        bounds = null;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            bounds = new int[]{location[0], location[1], view.getWidth(), view.getHeight()};
        }
        return this;
    }

    /**
     * Stores the recorded image and bounds for the fragment. Without both, or without a fragment,
     * nothing is stored and the fragment later opens without animation.
     */
    public void prepare(Fragment fragment) {
        if (fragment != null && bitmap != null && bounds != null) {
            PREPARED.put(fragment, new Data(bitmap, bounds));
        }
    }

    static Data get(Fragment fragment) {
        return fragment == null ? null : PREPARED.get(fragment);
    }

    static void remove(Fragment fragment) {
        PREPARED.remove(fragment);
    }

    /**
     * The start image and its on-screen left, top, width and height.
     */
    static final class Data {
        final Bitmap bitmap;
        final int left;
        final int top;
        final int width;
        final int height;
        /** Set once the enter animation is scheduled, so a recreated view does not replay it. */
        boolean entered;
        /** Increased by every startExitListening call; older back stack listeners then retire. */
        int exitToken;

        Data(Bitmap bitmap, int[] bounds) {
            this.bitmap = bitmap;
            this.left = bounds[0];
            this.top = bounds[1];
            this.width = bounds[2];
            this.height = bounds[3];
        }
    }
}
