/*
 * Binds ten views of a ShareActivity to its fields: one ImageView, two SimpleDraweeViews, four
 * MyTextViews and three LinearLayouts. unbind clears all ten. Each constructor looks up every id
 * in a source view, and the one-argument form uses the window's decor view, so the layout must
 * already be in place. Every lookup is required, so a missing id or a view of the wrong class
 * throws during construction. A second unbind throws IllegalStateException.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    // The decor view holds the full window hierarchy, so it contains every id in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    this.target = target;

    // imgShare is bound as a plain ImageView, while img1 and img2 are bound as SimpleDraweeViews.
    // The class for each must match the layout.
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.imgShare, "field 'imgShare'", ImageView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", SimpleDraweeView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", SimpleDraweeView.class);
    // The date and weight text views come in pairs, ids ending in 1 and 2, each bound to the field
    // of the same name.
    target.tvdate1 = Utils.findRequiredViewAsType(source, R.id.tvdate1, "field 'tvdate1'", MyTextView.class);
    target.tvdate2 = Utils.findRequiredViewAsType(source, R.id.tvdate2, "field 'tvdate2'", MyTextView.class);
    target.tvWeight1 = Utils.findRequiredViewAsType(source, R.id.tvWeight1, "field 'tvWeight1'", MyTextView.class);
    target.tvWeight2 = Utils.findRequiredViewAsType(source, R.id.tvWeight2, "field 'tvWeight2'", MyTextView.class);
    target.layBack = Utils.findRequiredViewAsType(source, R.id.layBack, "field 'layBack'", LinearLayout.class);
    target.layOther = Utils.findRequiredViewAsType(source, R.id.layOther, "field 'layOther'", LinearLayout.class);
    target.layShare = Utils.findRequiredViewAsType(source, R.id.layShare, "field 'layShare'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    // A binding can be released once. After this check, this.target is cleared so that a later
    // call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity holds no references to its bound views.
    target.imgShare = null;
    target.img1 = null;
    target.img2 = null;
    target.tvdate1 = null;
    target.tvdate2 = null;
    target.tvWeight1 = null;
    target.tvWeight2 = null;
    target.layBack = null;
    target.layOther = null;
    target.layShare = null;
  }
}
