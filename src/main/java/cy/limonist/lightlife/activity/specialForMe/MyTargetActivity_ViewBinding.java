/*
 * Binds six views of a MyTargetActivity to its @BindView fields and sets them back to null on
 * unbind. The lookups are independent, so their order here need not match the field order in the
 * activity. The one-argument constructor uses the window's decor view, which means the activity's
 * layout must already be set. Unbinding a second time throws.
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

public class MyTargetActivity_ViewBinding implements Unbinder {
  private MyTargetActivity target;

  @UiThread
  public MyTargetActivity_ViewBinding(MyTargetActivity target) {
    // Delegates with the decor view so that lookups cover the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyTargetActivity_ViewBinding(MyTargetActivity target, View source) {
    this.target = target;

    // weightSeekBar maps to R.id.dynamicSeekbar, the current-weight bar. targetWeightSeekBar maps
    // to R.id.dynamicSeekbar1, the target-weight bar.
    target.weightSeekBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar, "field 'weightSeekBar'", DynamicSeekBarView.class);
    // The class passed here must match the view in the layout, or the lookup throws and names
    // targetWeightSeekBar.
    target.targetWeightSeekBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar1, "field 'targetWeightSeekBar'", DynamicSeekBarView.class);
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    // The field and id spell layCalculete this way, so any rename must change both together.
    target.layCalculete = Utils.findRequiredViewAsType(source, R.id.layCalculete, "field 'layCalculete'", LinearLayout.class);
    target.layTargetHistory = Utils.findRequiredViewAsType(source, R.id.layTargetHistory, "field 'layTargetHistory'", LinearLayout.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTargetActivity target = this.target;
    // Clearing this.target first means any later unbind call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weightSeekBar = null;
    target.targetWeightSeekBar = null;
    target.layBack = null;
    target.layCalculete = null;
    target.layTargetHistory = null;
    target.tvActivityTitle = null;
  }
}
