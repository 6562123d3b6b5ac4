/*
 * Connects HistoryTime's view fields to the views in its layout and later disconnects them. The
 * constructor looks up each view by id under the given root and assigns it to the matching field,
 * and unbind sets those same fields back to null. Both are marked for the UI thread, and unbind
 * succeeds only once for each binding.
 */
package cy.limonist.lightlife.activity.exerciseTime;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.extras.PieView;

public class HistoryTime_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so null marks that the bindings have already been released.
   */
  private HistoryTime target;

  @UiThread
  public HistoryTime_ViewBinding(HistoryTime target) {
    // With no root given, views are searched from the activity window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryTime_ViewBinding(HistoryTime target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error that names the field, using the description
    // string, if the id is absent or the view has another type.
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.layFalse = Utils.findRequiredViewAsType(source, R.id.layFalse, "field 'layFalse'", LinearLayout.class);
    target.layTrue = Utils.findRequiredViewAsType(source, R.id.layTrue, "field 'layTrue'", LinearLayout.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", MyTextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", MyTextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", MyTextView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.animated_pie_view_1 = Utils.findRequiredViewAsType(source, R.id.animated_pie_view_1, "field 'animated_pie_view_1'", PieView.class);
    target.animated_pie_view_2 = Utils.findRequiredViewAsType(source, R.id.animated_pie_view_2, "field 'animated_pie_view_2'", PieView.class);
    target.animated_pie_view_3 = Utils.findRequiredViewAsType(source, R.id.animated_pie_view_3, "field 'animated_pie_view_3'", PieView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryTime target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views.
    target.layBack = null;
    target.layFalse = null;
    target.layTrue = null;
    target.tvActivityTitle = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.rvData = null;
    target.animated_pie_view_1 = null;
    target.animated_pie_view_2 = null;
    target.animated_pie_view_3 = null;
  }
}
