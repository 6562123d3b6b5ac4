/*
 * Binds HelpDetailActivity's back button, title text and WebView by id into its fields, and nulls
 * them on unbind. Without an explicit root it searches the window's decor view, so the layout must
 * already be set; findRequiredViewAsType throws if an id is absent or of another type, naming the
 * field in the message.
 */
package cy.limonist.lightlife.activity.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class HelpDetailActivity_ViewBinding implements Unbinder {
  private HelpDetailActivity target;

  @UiThread
  public HelpDetailActivity_ViewBinding(HelpDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpDetailActivity_ViewBinding(HelpDetailActivity target, View source) {
    this.target = target;

    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", Button.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", MyTextView.class);
    target.myWeb = Utils.findRequiredViewAsType(source, R.id.myWeb, "field 'myWeb'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpDetailActivity target = this.target;
    // Unbinding twice throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layBack = null;
    target.txtTitle = null;
    target.myWeb = null;
  }
}
