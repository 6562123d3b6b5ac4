/*
 * Uses ButterKnife to connect FoodProgram's seven view fields to their views by id, each checked
 * against the field's declared type. unbind sets them back to null, and the binding object can be
 * used for one unbind only.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class FoodProgram_ViewBinding implements Unbinder {
  private FoodProgram target;

  @UiThread
  public FoodProgram_ViewBinding(FoodProgram target) {
    // Uses the window's decor view as the root for the id lookups, so all of the activity's
    // content is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FoodProgram_ViewBinding(FoodProgram target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing from the layout or the view
    // has a different class, so a layout mismatch fails here at bind time. The quoted field name
    // is used in that error message.
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.layShare = Utils.findRequiredViewAsType(source, R.id.layShare, "field 'layShare'", LinearLayout.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.imgShare, "field 'imgShare'", ImageView.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", WebView.class);
    target.layTrue = Utils.findRequiredViewAsType(source, R.id.layTrue, "field 'layTrue'", LinearLayout.class);
    target.layFalse = Utils.findRequiredViewAsType(source, R.id.layFalse, "field 'layFalse'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodProgram target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layBack = null;
    target.layShare = null;
    target.tvActivityTitle = null;
    target.imgShare = null;
    target.web = null;
    target.layTrue = null;
    target.layFalse = null;
  }
}
