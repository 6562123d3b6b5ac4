/*
 * Binds the annotated view fields of MainExerciseTime to views found by id, and clears them again
 * on unbind. The constructor fills every field; unbind nulls the same set and can run only once.
 */
package cy.limonist.lightlife.activity.exerciseTime;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class MainExerciseTime_ViewBinding implements Unbinder {
  private MainExerciseTime target;

  @UiThread
  public MainExerciseTime_ViewBinding(MainExerciseTime target) {
    // Looks views up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainExerciseTime_ViewBinding(MainExerciseTime target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the expected class.
    // The quoted field name is used in that error message.
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.layOtherInfo = Utils.findRequiredViewAsType(source, R.id.layOtherInfo, "field 'layOtherInfo'", LinearLayout.class);
    target.layStatus = Utils.findRequiredViewAsType(source, R.id.layStatus, "field 'layStatus'", LinearLayout.class);
    target.tvSatutus = Utils.findRequiredViewAsType(source, R.id.tvSatutus, "field 'tvSatutus'", MyTextView.class);
    target.tvDakika = Utils.findRequiredViewAsType(source, R.id.tvDakika, "field 'tvDakika'", MyTextView.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'tvActivityTitle'", MyTextView.class);
    target.tvSaniye = Utils.findRequiredViewAsType(source, R.id.tvSaniye, "field 'tvSaniye'", MyTextView.class);
    target.tvSaat = Utils.findRequiredViewAsType(source, R.id.tvSaat, "field 'tvSaat'", MyTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", MyTextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", MyTextView.class);
    target.imgBig = Utils.findRequiredViewAsType(source, R.id.imgBig, "field 'imgBig'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainExerciseTime target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layBack = null;
    target.layOtherInfo = null;
    target.layStatus = null;
    target.tvSatutus = null;
    target.tvDakika = null;
    target.tvActivityTitle = null;
    target.tvSaniye = null;
    target.tvSaat = null;
    target.tvTime = null;
    target.tvInfo = null;
    target.imgBig = null;
  }
}
