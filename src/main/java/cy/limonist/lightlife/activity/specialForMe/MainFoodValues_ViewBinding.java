/*
 * Binds MainFoodValues' four views from a root view and clears them again on unbind. The
 * one-argument constructor uses the activity's decor view as the root. The two methods pair up:
 * unbind can run once per binding.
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

public class MainFoodValues_ViewBinding implements Unbinder {
  private MainFoodValues target;

  @UiThread
  public MainFoodValues_ViewBinding(MainFoodValues target) {
    // Searches the whole window, so the layout must already be set with setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainFoodValues_ViewBinding(MainFoodValues target, View source) {
    this.target = target;

    // Butterknife's lookup fails if the id is missing or the view has another type.
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.rvFood = Utils.findRequiredViewAsType(source, R.id.rvFood, "field 'rvFood'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", ClearableEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFoodValues target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layBack = null;
    target.tvActivityTitle = null;
    target.rvFood = null;
    target.etSearch = null;
  }
}
