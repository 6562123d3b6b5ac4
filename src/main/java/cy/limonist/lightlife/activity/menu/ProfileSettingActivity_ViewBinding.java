/*
 * Wires the views of ProfileSettingActivity by resource id. The constructor looks up each required
 * view in the source view, checks its type and assigns it to the matching field, and unbind()
 * clears the same fields. The one-argument constructor uses the activity window's decor view as
 * the source, so the layout has to be set before binding.
 */
package cy.limonist.lightlife.activity.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class ProfileSettingActivity_ViewBinding implements Unbinder {
  private ProfileSettingActivity target;

  @UiThread
  public ProfileSettingActivity_ViewBinding(ProfileSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileSettingActivity_ViewBinding(ProfileSettingActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view has
    // another type.
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.etMail = Utils.findRequiredViewAsType(source, R.id.editMail, "field 'etMail'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'etName'", EditText.class);
    target.etSurname = Utils.findRequiredViewAsType(source, R.id.editSurname, "field 'etSurname'", EditText.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'etPhoneNumber'", EditText.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", MyTextView.class);
    target.laySave = Utils.findRequiredViewAsType(source, R.id.laySave, "field 'laySave'", LinearLayout.class);
    target.img_camera = Utils.findRequiredViewAsType(source, R.id.img_camera, "field 'img_camera'", ImageView.class);
    target.layChangePass = Utils.findRequiredViewAsType(source, R.id.layChangePass, "field 'layChangePass'", LinearLayout.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileSettingActivity target = this.target;
    // A second unbind() finds target already null and throws; clearing target first marks the
    // binding as used before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layBack = null;
    target.tvActivityTitle = null;
    target.etMail = null;
    target.etName = null;
    target.etSurname = null;
    target.etPhoneNumber = null;
    target.tvCity = null;
    target.laySave = null;
    target.img_camera = null;
    target.layChangePass = null;
    target.img = null;
  }
}
