// Stand-in for EZPhotoPicker (siclo.com.ezphotopicker, not served by any registry here): only the members LightLife calls, written from its calls.
package siclo.com.ezphotopicker.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picked photos are stored as JPEG files in <app files dir>/<storageDir>/<name>; the path of the
 * last one stored is kept in the shared preferences "ez_photo_pick".
 */
public class EZPhotoPickStorage {

    private static final String PREFS = "ez_photo_pick";
    private static final String LATEST = "latest_stored_photo";

    private final Context mContext;

    public EZPhotoPickStorage(Context context) {
        mContext = context;
    }

    public Bitmap loadLatestStoredPhotoBitmap() throws IOException {
        String path = prefs().getString(LATEST, null);
        if (path == null)
            throw new IOException("No photo stored yet");
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null)
            throw new IOException("Cannot read " + path);
        return bitmap;
    }

    public String getAbsolutePathOfStoredPhoto(String storageDir, String photoName) {
        return new File(new File(mContext.getFilesDir(), storageDir), photoName).getAbsolutePath();
    }

    // Writes the bitmap as JPEG under storageDir; remembers it as the latest photo when asked.
    void storePhoto(Bitmap bitmap, String storageDir, String photoName, boolean latest) throws IOException {
        File file = new File(getAbsolutePathOfStoredPhoto(storageDir, photoName));
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
                throw new IOException("Cannot write " + file);
        } finally {
            out.close();
        }
        if (latest)
            prefs().edit().putString(LATEST, file.getAbsolutePath()).apply();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
