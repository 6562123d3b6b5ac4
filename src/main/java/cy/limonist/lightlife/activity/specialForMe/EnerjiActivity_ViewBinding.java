/*
 * Connects EnerjiActivity's view fields to the views in its layout and later disconnects them.
 * ButterKnife.bind(this) in the activity's onCreate leads to the constructor, which looks up each
 * id under a root view and assigns the result to the matching field. unbind() then sets those same
 * fields back to null.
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

public class EnerjiActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind(), which is how a second call is detected.
   */
  private EnerjiActivity target;

  @UiThread
  public EnerjiActivity_ViewBinding(EnerjiActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnerjiActivity_ViewBinding(EnerjiActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when an id is missing from the layout or
    // its view has another type. The quoted field name goes into that message.
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.heightBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar, "field 'heightBar'", DynamicSeekBarView.class);
    target.weightBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar1, "field 'weightBar'", DynamicSeekBarView.class);
    target.ageBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar2, "field 'ageBar'", DynamicSeekBarView.class);
    target.layCalculete = Utils.findRequiredViewAsType(source, R.id.layCalculete, "field 'layCalculete'", LinearLayout.class);
    target.imgWoman = Utils.findRequiredViewAsType(source, R.id.imgWoman, "field 'imgWoman'", ImageView.class);
    target.imgMan = Utils.findRequiredViewAsType(source, R.id.imgMan, "field 'imgMan'", ImageView.class);
    target.imgWomanCheck = Utils.findRequiredViewAsType(source, R.id.imgWomanCheck, "field 'imgWomanCheck'", ImageView.class);
    target.imgManCheck = Utils.findRequiredViewAsType(source, R.id.imgManCheck, "field 'imgManCheck'", ImageView.class);
    target.layEx = Utils.findRequiredViewAsType(source, R.id.layEx, "field 'layEx'", LinearLayout.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", MyTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnerjiActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be freed along with the activity. Any use of these
    // fields after this throws NullPointerException.
    target.tvActivityTitle = null;
    target.layBack = null;
    target.heightBar = null;
    target.weightBar = null;
    target.ageBar = null;
    target.layCalculete = null;
    target.imgWoman = null;
    target.imgMan = null;
    target.imgWomanCheck = null;
    target.imgManCheck = null;
    target.layEx = null;
    target.tvType = null;
  }
}
