/*
 * Wires NotificationActivity's @BindView fields to views in its layout and clears them again;
 * ButterKnife.bind(this) in onCreate builds an instance of this class. The constructor fills all
 * six fields, and unbind nulls the same six.
 */
package cy.limonist.lightlife.activity.menu;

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

public class NotificationActivity_ViewBinding implements Unbinder {
  private NotificationActivity target;

  @UiThread
  public NotificationActivity_ViewBinding(NotificationActivity target) {
    // The window's decor view is used as the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // a layout mismatch shows up at bind time rather than later.
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.bEdit = Utils.findRequiredViewAsType(source, R.id.bEdit, "field 'bEdit'", Button.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.layTrue = Utils.findRequiredViewAsType(source, R.id.layTrue, "field 'layTrue'", LinearLayout.class);
    target.layFalse = Utils.findRequiredViewAsType(source, R.id.layFalse, "field 'layFalse'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationActivity target = this.target;
    // target is cleared first, so a second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so they no longer refer to the views.
    target.layBack = null;
    target.tvActivityTitle = null;
    target.bEdit = null;
    target.rvData = null;
    target.layTrue = null;
    target.layFalse = null;
  }
}
