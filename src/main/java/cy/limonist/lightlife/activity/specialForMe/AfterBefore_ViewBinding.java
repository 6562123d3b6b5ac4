/*
 * Connects the view fields of an AfterBefore screen to views found by id under a root view, and
 * later clears them. Each lookup throws if its id is missing or the view has the wrong type.
 * unbind may be called once after construction: it releases the target and sets each of the seven
 * fields to null.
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

public class AfterBefore_ViewBinding implements Unbinder {
  private AfterBefore target;

  @UiThread
  public AfterBefore_ViewBinding(AfterBefore target) {
    // Uses the decor view, so every lookup covers the full window once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AfterBefore_ViewBinding(AfterBefore target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", MyTextView.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    // The field weightSeekBar is bound to the layout id dynamicSeekbar, so the field name and the
    // id differ.
    target.weightSeekBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar, "field 'weightSeekBar'", DynamicSeekBarView.class);
    target.imgSend = Utils.findRequiredViewAsType(source, R.id.imgSend, "field 'imgSend'", ImageView.class);
    target.laySave = Utils.findRequiredViewAsType(source, R.id.laySave, "field 'laySave'", LinearLayout.class);
    target.layShow = Utils.findRequiredViewAsType(source, R.id.layShow, "field 'layShow'", LinearLayout.class);
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AfterBefore target = this.target;
    // Clearing twice is an error, because the target reference is gone after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvActivityTitle = null;
    target.weightSeekBar = null;
    target.imgSend = null;
    target.laySave = null;
    target.layShow = null;
    target.layBack = null;
  }
}
