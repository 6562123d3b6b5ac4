package cy.limonist.lightlife.activity.specialForMe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the two before/after entries picked in AfterBeforeShow (extra "sendData" =
 * "date#image#weight##date#image#weight") side by side and shares a picture of them.
 */
public class ShareActivity extends AppCompatActivity {

    @BindView(R.id.imgShare)
    ImageView imgShare;
    @BindView(R.id.img1)
    SimpleDraweeView img1;
    @BindView(R.id.img2)
    SimpleDraweeView img2;
    @BindView(R.id.tvdate1)
    MyTextView tvdate1;
    @BindView(R.id.tvdate2)
    MyTextView tvdate2;
    @BindView(R.id.tvWeight1)
    MyTextView tvWeight1;
    @BindView(R.id.tvWeight2)
    MyTextView tvWeight2;
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.layOther)
    LinearLayout layOther;
    @BindView(R.id.layShare)
    LinearLayout layShare;

    private TransparentProgressDialog pd;

    String sendData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        pd = new TransparentProgressDialog(ShareActivity.this, "", true);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendData = getIntent().getStringExtra("sendData");
        if (sendData != null) {
            // entries are separated by "##", the fields of an entry by "#"
            String[] items = sendData.split("##");
            if (items.length > 0)
                setItem(items[0], img1, tvdate1, tvWeight1);
            if (items.length > 1)
                setItem(items[1], img2, tvdate2, tvWeight2);
        }

        layShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.show();
                takeScreenshot();
            }
        });
    }

    private void setItem(String item, SimpleDraweeView img, MyTextView tvDate, MyTextView tvWeight) {
        String[] fields = item.split("#");
        tvDate.setText(fields.length > 0 ? fields[0] : "");
        img.setImageURI(Uri.parse(fields.length > 1 ? fields[1] : ""));
        tvWeight.setText(fields.length > 2 ? fields[2] : "");
    }

    // Same as FoodProgram.takeScreenshot: the picture of layOther replaces it on screen (imgShare),
    // and imgShare is then shared as a PNG through the share sheet.
    private void takeScreenshot() {
        try {
            layOther.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(layOther.getDrawingCache());
            layOther.setDrawingCacheEnabled(false);

            imgShare.setImageBitmap(bitmap);
            layOther.setVisibility(View.GONE);

            //get the bitmap
            Bitmap bitmapForShare = getBitmapFromView(imgShare);

            pd.dismiss();
            File file = new File(this.getExternalCacheDir(), "logicchip.png");
            FileOutputStream fout = new FileOutputStream(file);
            bitmapForShare.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
            file.setReadable(true, false);
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "Share image via"));
        } catch (Throwable e) {
            pd.dismiss();
            APP.show_status(ShareActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            e.printStackTrace();
        }
    }

    //create a bitmap
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then fill the canvas with transparency
            canvas.drawColor(Color.TRANSPARENT);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }
}
