/*
 * Binds LoginChoseType's two clickable layouts by resource id and releases them on unbind. A
 * binding can be unbound only once.
 */
package cy.limonist.lightlife.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;

public class LoginChoseType_ViewBinding implements Unbinder {
  private LoginChoseType target;

  @UiThread
  public LoginChoseType_ViewBinding(LoginChoseType target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginChoseType_ViewBinding(LoginChoseType target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view is not a LinearLayout.
    target.layNewAccount = Utils.findRequiredViewAsType(source, R.id.layNewAccount, "field 'layNewAccount'", LinearLayout.class);
    target.layLogin = Utils.findRequiredViewAsType(source, R.id.layLogin, "field 'layLogin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginChoseType target = this.target;
    // A repeated unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layNewAccount = null;
    target.layLogin = null;
  }
}
