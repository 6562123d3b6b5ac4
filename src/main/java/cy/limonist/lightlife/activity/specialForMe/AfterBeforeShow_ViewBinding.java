/*
 * Connects the view fields of an AfterBeforeShow screen to views found by id under a root view,
 * and later clears them. Each lookup through Utils.findRequiredViewAsType throws if the id is
 * missing or the view has another type, so the layout must hold all eight views. After
 * construction, unbind may be called once: it drops the target and sets every bound field back to
 * null.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class AfterBeforeShow_ViewBinding implements Unbinder {
  private AfterBeforeShow target;

  @UiThread
  public AfterBeforeShow_ViewBinding(AfterBeforeShow target) {
    // Searches the activity's whole window hierarchy, so the content view must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AfterBeforeShow_ViewBinding(AfterBeforeShow target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", MyTextView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tvWeight, "field 'tvWeight'", MyTextView.class);
    target.imgOne = Utils.findRequiredViewAsType(source, R.id.imgOne, "field 'imgOne'", SimpleDraweeView.class);
    target.imgTwo = Utils.findRequiredViewAsType(source, R.id.imgTwo, "field 'imgTwo'", SimpleDraweeView.class);
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.layShare = Utils.findRequiredViewAsType(source, R.id.layShare, "field 'layShare'", LinearLayout.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AfterBeforeShow target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvWeight = null;
    target.imgOne = null;
    target.imgTwo = null;
    target.layBack = null;
    target.layShare = null;
    target.rvData = null;
    target.tvActivityTitle = null;
  }
}
