/*
 * Binds five views of a MyMeasureDetail screen to that activity's fields and clears them again in
 * unbind. Each constructor fills the target's fields by looking up ids in a source view. The
 * one-argument form uses the window's decor view, so the layout must already be set on the
 * activity. After unbind the target's fields are null, and a second unbind throws.
 */
package cy.limonist.lightlife.activity.specialForMe;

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

public class MyMeasureDetail_ViewBinding implements Unbinder {
  private MyMeasureDetail target;

  @UiThread
  public MyMeasureDetail_ViewBinding(MyMeasureDetail target) {
    // The decor view is the root of the whole window, so every id in the content layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMeasureDetail_ViewBinding(MyMeasureDetail target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not under source or the view is not of the given
    // class. The quoted text names the field in that error.
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.bEdit = Utils.findRequiredViewAsType(source, R.id.bEdit, "field 'bEdit'", Button.class);
    target.layFalse = Utils.findRequiredViewAsType(source, R.id.layFalse, "field 'layFalse'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMeasureDetail target = this.target;
    // Nulling this.target before clearing the fields is what makes a repeated unbind fail instead
    // of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layBack = null;
    target.tvActivityTitle = null;
    target.rvData = null;
    target.bEdit = null;
    target.layFalse = null;
  }
}
