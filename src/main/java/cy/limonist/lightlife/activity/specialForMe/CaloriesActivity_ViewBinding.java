/*
 * Connects the seven view fields of CaloriesActivity to views found by id under a root view, and
 * clears them again. Each lookup is required and checked against the field's type, so a layout
 * that lacks an id or holds a different view class fails at binding. unbind works only once: it
 * drops the target, then sets every field to null.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

import vn.nms.dynamic_seekbar.DynamicSeekBarView;

public class CaloriesActivity_ViewBinding implements Unbinder {
  private CaloriesActivity target;

  @UiThread
  public CaloriesActivity_ViewBinding(CaloriesActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaloriesActivity_ViewBinding(CaloriesActivity target, View source) {
    this.target = target;

    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.layEx = Utils.findRequiredViewAsType(source, R.id.layEx, "field 'layEx'", LinearLayout.class);
    target.timeBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar, "field 'timeBar'", DynamicSeekBarView.class);
    target.weightBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar1, "field 'weightBar'", DynamicSeekBarView.class);
    target.layCalculete = Utils.findRequiredViewAsType(source, R.id.layCalculete, "field 'layCalculete'", LinearLayout.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", MyTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaloriesActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActivityTitle = null;
    target.layBack = null;
    target.layEx = null;
    target.timeBar = null;
    target.weightBar = null;
    target.layCalculete = null;
    target.tvType = null;
  }
}
