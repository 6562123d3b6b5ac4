// Stand-in for EZPhotoPicker (siclo.com.ezphotopicker, not served by any registry here): only the members LightLife calls, written from its calls.
package siclo.com.ezphotopicker.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import siclo.com.ezphotopicker.api.models.EZPhotoPickConfig;
import siclo.com.ezphotopicker.api.models.PhotoSource;

/**
 * Lists the photos in the device's Pictures and DCIM folders, newest first, one tappable row each.
 * There is no camera to drive, so for CAMERA the newest photo is offered as the shot. A tap scales
 * the photo to exportingSize (longest side), stores it through EZPhotoPickStorage under a new name
 * (and a thumbnail when asked) and finishes with RESULT_OK and PICKED_PHOTO_NAME; back leaves
 * RESULT_CANCELED.
 */
public class EZPhotoPickActivity extends Activity {

    private EZPhotoPickConfig mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (EZPhotoPickConfig) getIntent().getSerializableExtra(EZPhotoPick.CONFIG_KEY);
        boolean camera = mConfig.photoSource == PhotoSource.CAMERA;

        List<File> photos = new ArrayList<>();
        // The library hands a gallery pick to the system picker and a camera pick to the device
        // camera. This stub instead scans only the Pictures and DCIM folders and their subfolders
        // for .jpg, .jpeg and .png files.
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photos);
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photos);
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        if (camera && photos.size() > 1)
            photos = photos.subList(0, 1);

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.addView(row(camera ? "Take a photo" : "Choose a photo", pad));
        if (photos.isEmpty())
            list.addView(row("No photos found", pad));
        for (final File photo : photos) {
            TextView row = row(camera ? "Use the latest shot: " + photo.getName() : photo.getName(), pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(photo);
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private TextView row(String text, int pad) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    private static void findPhotos(File dir, List<File> photos) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory())
                findPhotos(file, photos);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                photos.add(file);
        }
    }

    private void pick(File photo) {
        Bitmap bitmap = decode(photo, mConfig.exportingSize);
        if (bitmap == null) {
            Toast.makeText(this, "Could not open this photo", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        EZPhotoPickStorage storage = new EZPhotoPickStorage(this);
        try {
            storage.storePhoto(scale(bitmap, mConfig.exportingSize), mConfig.storageDir, name, true);
            if (mConfig.needToExportThumbnail)
                storage.storePhoto(scale(bitmap, mConfig.exportingThumbSize), mConfig.storageDir,
                        name.replace(".jpg", "_thumb.jpg"), false);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save this photo", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EZPhotoPick.PICKED_PHOTO_NAME_KEY, name));
        finish();
    }

    // Decodes at the smallest power-of-two reduction that keeps the longest side >= size.
    private static Bitmap decode(File photo, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
        int longest = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (size > 0 && longest / (options.inSampleSize * 2) >= size)
            options.inSampleSize *= 2;
        return BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
    }

    private static Bitmap scale(Bitmap bitmap, int size) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (size <= 0 || longest <= size)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * size / longest),
                Math.max(1, bitmap.getHeight() * size / longest), true);
    }
}
