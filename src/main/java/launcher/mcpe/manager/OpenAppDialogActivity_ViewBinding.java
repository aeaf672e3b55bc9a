/*
 * Connects the two buttons of OpenAppDialogActivity's layout to its onOpenApp and onCancel
 * methods, and removes that link on unbind. The constructor finds each view under a source root,
 * keeps it in a field, and installs a DebouncingOnClickListener that forwards the click to the
 * target. unbind clears the target, the listeners and the view fields. Construction must come
 * after the layout is set, and unbind may run only once.
 */
package launcher.mcpe.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OpenAppDialogActivity_ViewBinding implements Unbinder {
    private OpenAppDialogActivity target;

    private View view2131296306;
    private View view2131296299;

    @UiThread
    public OpenAppDialogActivity_ViewBinding(OpenAppDialogActivity target) {
        // The one-argument form searches from the window's decor view, so the activity's content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OpenAppDialogActivity_ViewBinding(final OpenAppDialogActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming 'onOpenApp' if the id is absent, instead of
        // returning a null view.
        view = Utils.findRequiredView(source, R.id.btn_open_app, "method 'onOpenApp'");
        view2131296306 = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a quick double tap calls onOpenApp once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
        view2131296299 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target doubles as the bound flag, so a second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners drops the anonymous classes that capture target, so the views
        // stop referencing the activity.
        view2131296306.setOnClickListener(null);
        view2131296306 = null;
        view2131296299.setOnClickListener(null);
        view2131296299 = null;
    }
}
