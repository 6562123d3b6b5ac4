package cy.limonist.lightlife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cy.limonist.lightlife.R;

/**
 * A server message: raw is "title[-]message[-]link[-]action"; the title and the message are
 * shown with one button, whose click the caller handles.
 */
public class MyInfoDialog extends Dialog {

    private Button bInfo;

    public MyInfoDialog(Activity activity, String raw) {
        super(activity, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_info);
        setCancelable(false);

        String[] fields = raw.split("\\[-\\]");
        TextView tvTitle = findViewById(R.id.tvInfoTitle);
        TextView tvMessage = findViewById(R.id.tvInfoMessage);
        bInfo = findViewById(R.id.bInfo);

        tvTitle.setText(fields[0]);
        tvMessage.setText(fields.length > 1 ? fields[1] : "");
    }

    public void setButtonClick(View.OnClickListener listener) {
        bInfo.setOnClickListener(listener);
    }
}
