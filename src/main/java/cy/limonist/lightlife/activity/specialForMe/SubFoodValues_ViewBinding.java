/*
 * Connects the four @BindView fields of SubFoodValues to their views and clears them again. The
 * one-argument constructor looks them up under the activity window's decor view, and
 * findRequiredViewAsType fails if an id is absent or has another type. unbind nulls the fields and
 * may run only once.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.ClearableEditText;
import cy.limonist.lightlife.extras.MyTextView;

public class SubFoodValues_ViewBinding implements Unbinder {
  private SubFoodValues target;

  @UiThread
  public SubFoodValues_ViewBinding(SubFoodValues target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubFoodValues_ViewBinding(SubFoodValues target, View source) {
    this.target = target;

    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.rvFood = Utils.findRequiredViewAsType(source, R.id.rvFood, "field 'rvFood'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", ClearableEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubFoodValues target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call hits the check above and
    // throws IllegalStateException.
    this.target = null;

    target.layBack = null;
    target.tvActivityTitle = null;
    target.rvFood = null;
    target.etSearch = null;
  }
}
