/*
 * Connects YagYakmaActivity's four annotated view fields to the views with matching ids, and
 * clears them again. The one-argument constructor searches the activity window's decor view, while
 * the two-argument one searches any given source view. Each lookup goes through
 * Utils.findRequiredViewAsType, which is given the field name for its error message.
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

public class YagYakmaActivity_ViewBinding implements Unbinder {
  private YagYakmaActivity target;

  @UiThread
  public YagYakmaActivity_ViewBinding(YagYakmaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YagYakmaActivity_ViewBinding(YagYakmaActivity target, View source) {
    this.target = target;

    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.ageBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar, "field 'ageBar'", DynamicSeekBarView.class);
    target.layCalculete = Utils.findRequiredViewAsType(source, R.id.layCalculete, "field 'layCalculete'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind can succeed only once: the first call nulls target and the four fields, and a second
    // call finds target null and throws IllegalStateException.
    YagYakmaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActivityTitle = null;
    target.layBack = null;
    target.ageBar = null;
    target.layCalculete = null;
  }
}
