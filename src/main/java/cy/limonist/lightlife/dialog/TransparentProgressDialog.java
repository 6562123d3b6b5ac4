package cy.limonist.lightlife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cy.limonist.lightlife.R;

/**
 * A see-through dialog with a spinner, shown while a request runs. The message is hidden when
 * empty; cancelable lets the back key close it.
 */
public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context, String message, boolean cancelable) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_transparent_progress);
        setCancelable(cancelable);

        TextView tvMessage = findViewById(R.id.tvProgressMessage);
        if (message == null || message.length() == 0) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
        }
    }

    @Override
    public void dismiss() {
        if (!isShowing())
            return;
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the activity's window is already gone
        }
    }
}
