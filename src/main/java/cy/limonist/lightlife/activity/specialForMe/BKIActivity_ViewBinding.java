/*
 * Connects the seven view fields of BKIActivity to views found by id under a root view, and later
 * clears them. Each lookup throws if its id is missing or the view has the wrong type, so
 * activity_bki must contain every id. unbind may be called once: it releases the target and sets
 * each field back to null.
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

import vn.nms.dynamic_seekbar.DynamicSeekBarView;

public class BKIActivity_ViewBinding implements Unbinder {
  private BKIActivity target;

  @UiThread
  public BKIActivity_ViewBinding(BKIActivity target) {
    // The decor view covers the full window, so this constructor must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BKIActivity_ViewBinding(BKIActivity target, View source) {
    this.target = target;

    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    // Some field names differ from their ids: tvInfo uses R.id.tv, heightBar uses dynamicSeekbar
    // and weightBar uses dynamicSeekbar1.
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tvInfo'", MyTextView.class);
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.heightBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar, "field 'heightBar'", DynamicSeekBarView.class);
    target.weightBar = Utils.findRequiredViewAsType(source, R.id.dynamicSeekbar1, "field 'weightBar'", DynamicSeekBarView.class);
    target.layCalculete = Utils.findRequiredViewAsType(source, R.id.layCalculete, "field 'layCalculete'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BKIActivity target = this.target;
    // Repeated unbinding throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActivityTitle = null;
    target.tvInfo = null;
    target.layBack = null;
    target.rvData = null;
    target.heightBar = null;
    target.weightBar = null;
    target.layCalculete = null;
  }
}
