/*
 * Wires the five @BindView fields of MainWhatWeEat to their views by id and sets them back to null
 * on unbind. The one-argument constructor searches the window's decor view, so the lookups cover
 * the whole content set by setContentView. findRequiredViewAsType requires each id to be present.
 */
package cy.limonist.lightlife.activity.whatWeEat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class MainWhatWeEat_ViewBinding implements Unbinder {
    private MainWhatWeEat target;

    @UiThread
    public MainWhatWeEat_ViewBinding(MainWhatWeEat target) {
        // Delegates to the two-argument constructor, using the decor view as the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainWhatWeEat_ViewBinding(MainWhatWeEat target, View source) {
        this.target = target;

        target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
        target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
        target.layGlass = Utils.findRequiredViewAsType(source, R.id.layGlass, "field 'layGlass'", LinearLayout.class);
        target.tvMount = Utils.findRequiredViewAsType(source, R.id.tvMount, "field 'tvMount'", MyTextView.class);
        target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainWhatWeEat target = this.target;
        // unbind works only once. The first call nulls target, so a second call throws
        // IllegalStateException here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a repeated call is caught by the check above.
        this.target = null;

        target.layBack = null;
        target.tvActivityTitle = null;
        target.layGlass = null;
        target.tvMount = null;
        target.rvData = null;
    }
}
