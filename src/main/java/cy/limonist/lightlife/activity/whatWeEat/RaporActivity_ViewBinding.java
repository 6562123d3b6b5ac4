/*
 * Binds the activity's four view fields to views found by id, either in the window's decor view or
 * in a given root view, and clears them again on unbind. A lookup throws an exception naming the
 * field if its view is missing or has the wrong type.
 */
package cy.limonist.lightlife.activity.whatWeEat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class RaporActivity_ViewBinding implements Unbinder {
  private RaporActivity target;

  @UiThread
  public RaporActivity_ViewBinding(RaporActivity target) {
    // Looks up views across the whole window, so it only finds them after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RaporActivity_ViewBinding(RaporActivity target, View source) {
    this.target = target;

    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.rvTitle = Utils.findRequiredViewAsType(source, R.id.rvTitle, "field 'rvTitle'", RecyclerView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RaporActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layBack = null;
    target.tvActivityTitle = null;
    target.rvTitle = null;
    target.rvData = null;
  }
}
