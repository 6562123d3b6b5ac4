/*
 * Connects OpinionsAndSuggestionsActivity's two @BindView fields to views in its layout when
 * ButterKnife.bind runs in onCreate, and nulls them again on unbind.
 */
package cy.limonist.lightlife.activity.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class OpinionsAndSuggestionsActivity_ViewBinding implements Unbinder {
  private OpinionsAndSuggestionsActivity target;

  @UiThread
  public OpinionsAndSuggestionsActivity_ViewBinding(OpinionsAndSuggestionsActivity target) {
    // The window's decor view serves as the root in which both ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpinionsAndSuggestionsActivity_ViewBinding(OpinionsAndSuggestionsActivity target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks the id or holds a view of another
    // type.
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpinionsAndSuggestionsActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layBack = null;
    target.tvActivityTitle = null;
  }
}
