/*
 * Binds WaterActivity's six view fields by id and clears them again, following ButterKnife's
 * Unbinder contract. The one-argument constructor searches the activity window's decor view, so
 * the content view must already be set. Each lookup through Utils.findRequiredViewAsType takes the
 * view id, a field description and the expected view class.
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

public class WaterActivity_ViewBinding implements Unbinder {
  private WaterActivity target;

  @UiThread
  public WaterActivity_ViewBinding(WaterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaterActivity_ViewBinding(WaterActivity target, View source) {
    this.target = target;

    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", MyTextView.class);
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tvTarget, "field 'tvTarget'", MyTextView.class);
    target.tvMount = Utils.findRequiredViewAsType(source, R.id.tvMount, "field 'tvMount'", MyTextView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.rvGlass = Utils.findRequiredViewAsType(source, R.id.rvGlass, "field 'rvGlass'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaterActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException; otherwise the
    // same six fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layBack = null;
    target.tvDate = null;
    target.tvTarget = null;
    target.tvMount = null;
    target.rvData = null;
    target.rvGlass = null;
  }
}
