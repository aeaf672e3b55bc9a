/*
 * Wires the play button of an InstallAddonView to its onPlay method through a debouncing listener,
 * which drops clicks that come too fast after one another, and detaches that listener in unbind.
 */
package launcher.mcpe.manager.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import launcher.mcpe.manager.R;

public class InstallAddonView_ViewBinding implements Unbinder {
  private InstallAddonView target;

  /**
   * Kept so that unbind can remove the click listener even though target is cleared first.
   */
  private View playView;

  @UiThread
  public InstallAddonView_ViewBinding(InstallAddonView target) {
    this(target, target);
  }

  @UiThread
  public InstallAddonView_ViewBinding(final InstallAddonView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_play, "method 'onPlay'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    playView.setOnClickListener(null);
    playView = null;
  }
}
