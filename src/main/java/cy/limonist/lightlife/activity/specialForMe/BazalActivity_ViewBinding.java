/*
 * Looks up each view that BazalActivity marks with BindView and assigns it to the matching field,
 * then clears those fields on unbind. ButterKnife.bind(this) in onCreate leads here, so the fields
 * are usable right after setContentView. A lookup fails with an exception naming the field when an
 * id is missing or the view has another type.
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

public class BazalActivity_ViewBinding implements Unbinder {
  private BazalActivity target;

  /**
   * Uses the window's decor view as the root, so the ids are searched across the whole activity
   * layout.
   */
  @UiThread
  public BazalActivity_ViewBinding(BazalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BazalActivity_ViewBinding(BazalActivity target, View source) {
    this.target = target;

    // The quoted text only names the field in the error raised when the lookup fails.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    BazalActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in the activity throws NullPointerException.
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
  }
}
