/*
 * Connects a BannerView to its layout by finding the pager and page indicator by id and storing
 * them in the view's fields, and releases them again in unbind. A lookup fails if the view is
 * missing or has the wrong type.
 */
package launcher.mcpe.manager.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rd.PageIndicatorView;

import launcher.mcpe.manager.R;

public class BannerView_ViewBinding implements Unbinder {
  private BannerView target;

  @UiThread
  public BannerView_ViewBinding(BannerView target) {
    // The target is also its own source view, so ids are searched in its inflated children.
    this(target, target);
  }

  @UiThread
  public BannerView_ViewBinding(BannerView target, View source) {
    this.target = target;

    target.bannerPager = Utils.findRequiredViewAsType(source, R.id.banner_pager, "field 'bannerPager'", ViewPager.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'pageIndicatorView'", PageIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerView target = this.target;
    // A second unbind throws, because the first has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerPager = null;
    target.pageIndicatorView = null;
  }
}
