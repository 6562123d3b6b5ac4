package cy.limonist.lightlife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cy.limonist.lightlife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shows the picked image in a square frame (the frame shows the centre square). Crop writes that
 * square, at most 1000 px, as a JPEG into the cache folder and sets output_path and output_uri;
 * Cancel leaves output_uri null. Both close the dialog.
 */
public class MyCropImageDialog extends Dialog {

    private static final int MAX_SIZE = 1000;

    public Uri output_uri;
    public String output_path;

    private Activity activity;
    private Bitmap source;

    public MyCropImageDialog(Activity activity, Uri sourceUri) {
        super(activity, android.R.style.Theme_Black_NoTitleBar);
        this.activity = activity;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_crop_image);
        setCancelable(true);

        ImageView imgCrop = findViewById(R.id.imgCrop);
        Button bCrop = findViewById(R.id.bCrop);
        Button bCancel = findViewById(R.id.bCropCancel);

        source = load(sourceUri);
        imgCrop.setImageBitmap(source);

        bCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop();
                dismiss();
            }
        });
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    // Decodes the image, halving it while its short side stays at least MAX_SIZE.
    private Bitmap load(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int side = Math.min(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (side / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void crop() {
        if (source == null)
            return;
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        if (side > MAX_SIZE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
        }
        try {
            File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            output_path = file.getAbsolutePath();
            output_uri = Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
