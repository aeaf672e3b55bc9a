/*
 * Binds MapsCountView's title and count TextViews by id, in ButterKnife's binding form. unbind
 * releases them again.
 */
package launcher.mcpe.manager.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import launcher.mcpe.manager.R;

/**
 * Assigns the title and count text views from the given source view; unbind clears them again.
 */
public class MapsCountView_ViewBinding implements Unbinder {
  private MapsCountView target;

  @UiThread
  public MapsCountView_ViewBinding(MapsCountView target) {
    // With the view itself as the source, the ids are looked up among its own children.
    this(target, target);
  }

  @UiThread
  public MapsCountView_ViewBinding(MapsCountView target, View source) {
    this.target = target;

    // If the id is missing or is not a TextView, findRequiredViewAsType throws, and the message
    // names the field.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapsCountView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtCount = null;
  }
}
