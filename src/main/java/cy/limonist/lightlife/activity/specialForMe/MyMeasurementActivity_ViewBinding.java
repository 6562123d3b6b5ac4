/*
 * Binds three views of a MyMeasurementActivity to its @BindView fields and clears them on unbind.
 * The single-argument constructor searches the window's decor view, so setContentView must have
 * run first. Once unbind has run, the activity's fields are null and another unbind throws.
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

public class MyMeasurementActivity_ViewBinding implements Unbinder {
  private MyMeasurementActivity target;

  @UiThread
  public MyMeasurementActivity_ViewBinding(MyMeasurementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMeasurementActivity_ViewBinding(MyMeasurementActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this throw, naming the field in the message.
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMeasurementActivity target = this.target;
    // Because this.target is cleared first, the binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layBack = null;
    target.tvActivityTitle = null;
    target.rvData = null;
  }
}
