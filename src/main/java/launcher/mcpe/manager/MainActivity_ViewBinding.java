/*
 * Binds MainActivity's banner view and play buttons layout, and connects the play and settings
 * buttons to onPlay and onGameSettings, in the form ButterKnife's processor gives.
 */
package launcher.mcpe.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import launcher.mcpe.manager.views.BannerView;

/**
 * Built against a MainActivity; unbind returns it to its unbound state and may run only once.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Kept so unbind can detach the click listeners, which hold the activity.
     */
    private View playView;
    private View settingsView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Uses the decor view so the lookups search the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // ButterKnife throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", BannerView.class);
        target.layoutActionButtons = Utils.findRequiredViewAsType(source, R.id.play_buttons_layout, "field 'layoutActionButtons'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.play_button, "method 'onPlay'");
        playView = view;
        // ButterKnife's debouncing listener ignores clicks that land before its posted re-enable
        // runs, so one quick double tap calls onPlay once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlay();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_button, "method 'onGameSettings'");
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGameSettings();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind fails fast, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bannerView = null;
        target.layoutActionButtons = null;

        // Clearing the listeners lets go of the anonymous listeners, which capture the activity.
        playView.setOnClickListener(null);
        playView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
    }
}
