/*
 * Binds the activity's annotated view fields to views in its layout and clears them again. Each
 * required lookup finds a view by id, casts it to the field's type and fails with the given field
 * description when the id is missing or the type does not match. unbind may run once; it nulls
 * every field the constructor set.
 */
package cy.limonist.lightlife.activity.whatWeEat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class WhatWeEarHistoryActivity_ViewBinding implements Unbinder {
  private WhatWeEarHistoryActivity target;

  @UiThread
  public WhatWeEarHistoryActivity_ViewBinding(WhatWeEarHistoryActivity target) {
    // The one-argument form searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WhatWeEarHistoryActivity_ViewBinding(WhatWeEarHistoryActivity target, View source) {
    this.target = target;

    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rvHistory, "field 'rvHistory'", RecyclerView.class);
    target.layTrue = Utils.findRequiredViewAsType(source, R.id.layTrue, "field 'layTrue'", LinearLayout.class);
    target.layFalse = Utils.findRequiredViewAsType(source, R.id.layFalse, "field 'layFalse'", LinearLayout.class);
    target.tvDate1 = Utils.findRequiredViewAsType(source, R.id.tvDate1, "field 'tvDate1'", MyTextView.class);
    target.bRapor = Utils.findRequiredViewAsType(source, R.id.bRapor, "field 'bRapor'", Button.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.tvDate2 = Utils.findRequiredViewAsType(source, R.id.tvDate2, "field 'tvDate2'", MyTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhatWeEarHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of doing nothing.
    this.target = null;

    target.layBack = null;
    target.rvHistory = null;
    target.layTrue = null;
    target.layFalse = null;
    target.tvDate1 = null;
    target.bRapor = null;
    target.tvActivityTitle = null;
    target.tvDate2 = null;
  }
}
