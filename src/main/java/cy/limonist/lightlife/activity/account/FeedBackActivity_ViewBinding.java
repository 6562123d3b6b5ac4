/*
 * Connects FeedBackActivity's four view fields to views in its layout and clears them again. Each
 * lookup goes through Utils.findRequiredViewAsType, whose description string names the field when
 * a view is missing or has the wrong type. The one-argument constructor searches the window's
 * decor view, and unbind nulls target first, so a second call throws IllegalStateException.
 */
package cy.limonist.lightlife.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class FeedBackActivity_ViewBinding implements Unbinder
{
    private FeedBackActivity target;

    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target, View source)
    {
        this.target = target;

        target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
        target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
        target.lyFrom = Utils.findRequiredViewAsType(source, R.id.lyFrom, "field 'lyFrom'", LinearLayout.class);
        target.laySend = Utils.findRequiredViewAsType(source, R.id.laySend, "field 'laySend'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        FeedBackActivity target = this.target;

        // A null target means the fields were already cleared by an earlier unbind.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.layBack = null;
        target.tvActivityTitle = null;
        target.lyFrom = null;
        target.laySend = null;
    }
}
