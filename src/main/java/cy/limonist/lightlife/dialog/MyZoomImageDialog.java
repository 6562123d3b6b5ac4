package cy.limonist.lightlife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.R;

/**
 * Shows one image over the whole screen with its title. A tap closes it, or runs onImageClick
 * when one is given.
 */
public class MyZoomImageDialog extends Dialog {

    public MyZoomImageDialog(Context context, String title, String imageUrl, final View.OnClickListener onImageClick, boolean cancelable) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_zoom_image);
        setCancelable(cancelable);

        LinearLayout layMain = findViewById(R.id.main);
        TextView tvTitle = findViewById(R.id.tvZoomTitle);
        SimpleDraweeView img = findViewById(R.id.imgZoom);

        tvTitle.setText(title);
        img.setImageURI(imageUrl);

        layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onImageClick != null) {
                    onImageClick.onClick(view);
                } else {
                    dismiss();
                }
            }
        });
    }
}
