/*
 * Binds LoginActivity's phone and password fields and its three buttons by resource id, and
 * releases them on unbind. The window constructor delegates to the view constructor. unbind nulls
 * all five fields and refuses a second call.
 */
package cy.limonist.lightlife.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the root of the whole window, so the lookups search the full activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or has the wrong view class, which keeps the layout
    // and the field types in step.
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'editPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.editPass, "field 'etPassword'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnContunie, "field 'btnLogin'", Button.class);
    target.btnNewAccount = Utils.findRequiredViewAsType(source, R.id.btnNewAccount, "field 'btnNewAccount'", Button.class);
    target.btnForget = Utils.findRequiredViewAsType(source, R.id.btnForget, "field 'btnForget'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes any later unbind call throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPhone = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.btnNewAccount = null;
    target.btnForget = null;
  }
}
