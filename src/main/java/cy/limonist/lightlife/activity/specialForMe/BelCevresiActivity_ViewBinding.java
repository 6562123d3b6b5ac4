/*
 * Connects BelCevresiActivity's annotated view fields to the views in its layout and clears them
 * again. The one-argument constructor uses the activity's window decor view as the root. The
 * two-argument constructor looks up each id under source, checks the view's type and assigns the
 * matching field. unbind nulls every field and the stored target.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

import vn.nms.dynamic_seekbar.DynamicSeekBarView;

public class BelCevresiActivity_ViewBinding implements Unbinder {
  private BelCevresiActivity target;

  @UiThread
  public BelCevresiActivity_ViewBinding(BelCevresiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BelCevresiActivity_ViewBinding(BelCevresiActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent or
    // the view has another type, so the layout must contain all nine ids.
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.waistBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar, "field 'waistBar'", DynamicSeekBarView.class);
    target.hipBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar1, "field 'hipBar'", DynamicSeekBarView.class);
    target.layCalculete = Utils.findRequiredViewAsType(source, R.id.layCalculete, "field 'layCalculete'", LinearLayout.class);
    target.imgWoman = Utils.findRequiredViewAsType(source, R.id.imgWoman, "field 'imgWoman'", ImageView.class);
    target.imgMan = Utils.findRequiredViewAsType(source, R.id.imgMan, "field 'imgMan'", ImageView.class);
    target.imgWomanCheck = Utils.findRequiredViewAsType(source, R.id.imgWomanCheck, "field 'imgWomanCheck'", ImageView.class);
    target.imgManCheck = Utils.findRequiredViewAsType(source, R.id.imgManCheck, "field 'imgManCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BelCevresiActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActivityTitle = null;
    target.layBack = null;
    target.waistBar = null;
    target.hipBar = null;
    target.layCalculete = null;
    target.imgWoman = null;
    target.imgMan = null;
    target.imgWomanCheck = null;
    target.imgManCheck = null;
  }
}
