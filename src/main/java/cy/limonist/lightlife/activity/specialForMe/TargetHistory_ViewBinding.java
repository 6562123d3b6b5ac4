/*
 * Assigns the five @BindView fields of TargetHistory from the view tree and clears them on unbind.
 * The one-argument constructor searches the window's decor view. Each lookup requires the id to
 * exist with the stated type and names the field in its error. unbind drops the target first, so a
 * second call throws IllegalStateException.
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
import cy.limonist.lightlife.extras.MyTextView;

public class TargetHistory_ViewBinding implements Unbinder {
  private TargetHistory target;

  @UiThread
  public TargetHistory_ViewBinding(TargetHistory target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TargetHistory_ViewBinding(TargetHistory target, View source) {
    this.target = target;

    // layTrue and layFalse are the list panel and the empty panel that TargetHistory switches
    // between after loading.
    target.layTrue = Utils.findRequiredViewAsType(source, R.id.layTrue, "field 'layTrue'", LinearLayout.class);
    target.layFalse = Utils.findRequiredViewAsType(source, R.id.layFalse, "field 'layFalse'", LinearLayout.class);
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TargetHistory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layTrue = null;
    target.layFalse = null;
    target.layBack = null;
    target.rvData = null;
    target.tvActivityTitle = null;
  }
}
