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
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source)
    {
        this.target = target;

        target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.editPassNewAgain, "field 'etConfirmPassword'", EditText.class);
        target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.editPassNew, "field 'etNewPassword'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.editPassOld, "field 'etPassword'", EditText.class);
        target.layClose = Utils.findRequiredViewAsType(source, R.id.layClose, "field 'layClose'", LinearLayout.class);
        target.layShow1 = Utils.findRequiredViewAsType(source, R.id.layShow1, "field 'layShow1'", LinearLayout.class);
        target.layShow2 = Utils.findRequiredViewAsType(source, R.id.layShow2, "field 'layShow2'", LinearLayout.class);
        target.layShow3 = Utils.findRequiredViewAsType(source, R.id.layShow3, "field 'layShow3'", LinearLayout.class);
        target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
        target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
        target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", ImageView.class);
        target.bChangePassword = Utils.findRequiredViewAsType(source, R.id.bChangePassword, "field 'bChangePassword'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ChangePasswordActivity target = this.target;

        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.etConfirmPassword = null;
        target.etNewPassword = null;
        target.etPassword = null;
        target.layClose = null;
        target.layShow1 = null;
        target.layShow2 = null;
        target.layShow3 = null;
        target.img1 = null;
        target.img2 = null;
        target.img3 = null;
        target.bChangePassword = null;
    }
}
