/*
 * Connects the activity's view fields to views in its layout and later releases them. The
 * constructors look up each required id in a source view, cast the view to the field's type and
 * assign it; the one-argument form uses the window's decor view as that source. unbind nulls those
 * fields and the stored target.
 */
package cy.limonist.lightlife.activity.howWasYourDay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class HowWasYourDayActivity_ViewBinding implements Unbinder {
    private HowWasYourDayActivity target;

    @UiThread
    public HowWasYourDayActivity_ViewBinding(HowWasYourDayActivity target) {
        // The decor view holds the whole content, so it only works once setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HowWasYourDayActivity_ViewBinding(HowWasYourDayActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is absent or its view is of
        // another type.
        target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
        target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
        target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
        target.tvMount = Utils.findRequiredViewAsType(source, R.id.tvMount, "field 'tvMount'", MyTextView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
        target.laySave = Utils.findRequiredViewAsType(source, R.id.laySave, "field 'laySave'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HowWasYourDayActivity target = this.target;
        // A null target marks bindings already released, so a second unbind throws here instead of
        // clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layBack = null;
        target.tvActivityTitle = null;
        target.rvData = null;
        target.tvMount = null;
        target.textView = null;
        target.laySave = null;
    }
}
