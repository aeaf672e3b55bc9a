/*
 * Looks up the required recycler view in a root view and assigns it to an AllMapsFragment's field,
 * then clears that field again on unbind.
 */
package launcher.mcpe.manager.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import launcher.mcpe.manager.R;

public class AllMapsFragment_ViewBinding implements Unbinder {
	private AllMapsFragment target;

	@UiThread
	public AllMapsFragment_ViewBinding(AllMapsFragment target, View source) {
		this.target = target;

		// Fails with an exception if the view with this id is missing or has another type.
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", ObservableRecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AllMapsFragment target = this.target;
		// A second unbind throws, because the target was already set to null by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
	}
}
