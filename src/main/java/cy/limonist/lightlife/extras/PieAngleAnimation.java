package cy.limonist.lightlife.extras;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a PieView's slice from 0 to its current percentage, reading the pie's values on every
 * frame.
 */
public class PieAngleAnimation extends Animation {

    private PieView pieView;

    public PieAngleAnimation(PieView pieView) {
        this.pieView = pieView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        pieView.setAngle(pieView.getFullAngle() * interpolatedTime);
    }
}
