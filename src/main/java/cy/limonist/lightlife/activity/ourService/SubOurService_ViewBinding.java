/*
 * Finds the three views that SubOurService marks with @BindView and stores them in its fields;
 * ButterKnife.bind in onCreate triggers this. unbind clears the fields again.
 */
package cy.limonist.lightlife.activity.ourService;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class SubOurService_ViewBinding implements Unbinder {
    private SubOurService target;

    @UiThread
    public SubOurService_ViewBinding(SubOurService target) {
        // Searches the whole window from its decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SubOurService_ViewBinding(SubOurService target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent or its view has a different type, so a
        // layout mismatch fails here.
        target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
        target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
        target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubOurService target = this.target;
        // The target is cleared on the first call, so any second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layBack = null;
        target.tvActivityTitle = null;
        target.rvData = null;
    }
}
