/*
 * Connects ChangePasswordActivity's eleven view fields to views from its layout and clears them
 * again. The one-argument constructor searches the activity window's decor view. The two-argument
 * constructor looks up each id in the given view through Utils.findRequiredViewAsType, whose
 * description string names the field when a view is missing or has the wrong type. unbind clears
 * target before nulling the fields, so a second call throws.
 */
package cy.limonist.lightlife.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder
{
    private ChangePasswordActivity target;

    @UiThread
    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target)
    {
        // Using the decor view lets every id in the activity's content be found without a separate
        // root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source)
    {
        // Kept so unbind can reach the same activity and detect a repeated call.
        this.target = target;

        target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.editPassNewAgain, "field 'etConfirmPassword'", EditText.class);
        target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.editPassNew, "field 'etNewPassword'", EditText.class);
        target.etOldPassword = Utils.findRequiredViewAsType(source, R.id.editPassOld, "field 'etOldPassword'", EditText.class);
        target.layClose = Utils.findRequiredViewAsType(source, R.id.layClose, "field 'layClose'", LinearLayout.class);
        target.layShowOld = Utils.findRequiredViewAsType(source, R.id.layShow1, "field 'layShowOld'", LinearLayout.class);
        target.layShowNew = Utils.findRequiredViewAsType(source, R.id.layShow2, "field 'layShowNew'", LinearLayout.class);
        target.layShowConfirm = Utils.findRequiredViewAsType(source, R.id.layShow3, "field 'layShowConfirm'", LinearLayout.class);
        target.imgEyeOld = Utils.findRequiredViewAsType(source, R.id.img1, "field 'imgEyeOld'", ImageView.class);
        target.imgEyeNew = Utils.findRequiredViewAsType(source, R.id.img2, "field 'imgEyeNew'", ImageView.class);
        target.imgEyeConfirm = Utils.findRequiredViewAsType(source, R.id.img3, "field 'imgEyeConfirm'", ImageView.class);
        target.bChangePassword = Utils.findRequiredViewAsType(source, R.id.bChangePassword, "field 'bChangePassword'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ChangePasswordActivity target = this.target;

        // A null target means unbind already ran; this guard stops the fields from being cleared
        // twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields are nulled, so even a partial unbind leaves this binding
        // unusable.
        this.target = null;

        target.etConfirmPassword = null;
        target.etNewPassword = null;
        target.etOldPassword = null;
        target.layClose = null;
        target.layShowOld = null;
        target.layShowNew = null;
        target.layShowConfirm = null;
        target.imgEyeOld = null;
        target.imgEyeNew = null;
        target.imgEyeConfirm = null;
        target.bChangePassword = null;
    }
}
