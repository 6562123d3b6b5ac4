/*
 * Binds the three views ForgetPasswordActivity needs by resource id and releases them on unbind.
 * The constructors assign the activity's fields. unbind nulls them and can run only once per
 * binding.
 */
package cy.limonist.lightlife.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not of the given class, so a
    // layout change breaks binding at once.
    target.bSend = Utils.findRequiredViewAsType(source, R.id.btnContunie, "field 'bSend'", Button.class);
    target.etMail = Utils.findRequiredViewAsType(source, R.id.editMail, "field 'etMail'", EditText.class);
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind call throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bSend = null;
    target.etMail = null;
    target.layBack = null;
  }
}
