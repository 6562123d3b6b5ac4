package cy.limonist.lightlife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.model.BannerItem;

/**
 * Shows one announcement (image, title, date, text). It shows itself when created; a tap closes it.
 */
public class MyAnnouncementDialog extends Dialog {

    public MyAnnouncementDialog(Context context, BannerItem item) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_announcement);
        setCancelable(true);

        LinearLayout layMain = findViewById(R.id.main);
        SimpleDraweeView img = findViewById(R.id.imgAnnouncement);
        TextView tvTitle = findViewById(R.id.tvAnnouncementTitle);
        TextView tvDate = findViewById(R.id.tvAnnouncementDate);
        TextView tvDesc = findViewById(R.id.tvAnnouncementDesc);

        img.setImageURI(Uri.parse(item.getImage()));
        tvTitle.setText(item.getTitle());
        tvDate.setText(item.getDate());
        tvDesc.setText(item.getDesc());

        layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        show();
    }
}
