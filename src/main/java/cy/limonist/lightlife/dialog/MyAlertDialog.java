package cy.limonist.lightlife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cy.limonist.lightlife.R;

/**
 * Two-button alert. icon 0 shows no icon. The callers' listeners dismiss it themselves.
 */
public class MyAlertDialog extends Dialog {

    private Button bPositive;
    private Button bNegative;

    public MyAlertDialog(Context context, int icon, String title, String message, String positiveText, String negativeText, boolean cancelable) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_alert);
        setCancelable(cancelable);

        LinearLayout layMain = findViewById(R.id.main);
        ImageView imgIcon = findViewById(R.id.imgAlertIcon);
        TextView tvTitle = findViewById(R.id.tvAlertTitle);
        TextView tvMessage = findViewById(R.id.tvAlertMessage);
        bPositive = findViewById(R.id.bAlertPositive);
        bNegative = findViewById(R.id.bAlertNegative);

        if (icon == 0) {
            imgIcon.setVisibility(View.GONE);
        } else {
            imgIcon.setImageResource(icon);
        }
        tvTitle.setText(title);
        tvMessage.setText(message);
        bPositive.setText(positiveText);
        bNegative.setText(negativeText);

        if (cancelable) {
            layMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    public void setPositiveClicl(View.OnClickListener listener) {
        bPositive.setOnClickListener(listener);
    }

    public void setNegativeClicl(View.OnClickListener listener) {
        bNegative.setOnClickListener(listener);
    }
}
