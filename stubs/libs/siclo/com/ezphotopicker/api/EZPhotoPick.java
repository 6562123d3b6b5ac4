// Stand-in for EZPhotoPicker (siclo.com.ezphotopicker, not served by any registry here): only the members LightLife calls, written from its calls.
package siclo.com.ezphotopicker.api;

import android.app.Activity;
import android.content.Intent;

import siclo.com.ezphotopicker.api.models.EZPhotoPickConfig;
import siclo.com.ezphotopicker.api.models.PhotoSource;

/**
 * Starts the picker for a result: request code 9067 for the gallery, 9068 for the camera. On
 * RESULT_OK the reply holds the stored photo's name in the extra "PICKED_PHOTO_NAME".
 */
public class EZPhotoPick {

    static final int PHOTO_PICK_GALLERY_REQUEST_CODE = 9067;
    static final int PHOTO_PICK_CAMERA_REQUEST_CODE = 9068;
    static final String PICKED_PHOTO_NAME_KEY = "PICKED_PHOTO_NAME";
    static final String CONFIG_KEY = "EZ_PHOTO_PICK_CONFIG";

    public static void startPhotoPickActivity(Activity activity, EZPhotoPickConfig config) {
        Intent intent = new Intent(activity, EZPhotoPickActivity.class);
        intent.putExtra(CONFIG_KEY, config);
        activity.startActivityForResult(intent, config.photoSource == PhotoSource.CAMERA
                ? PHOTO_PICK_CAMERA_REQUEST_CODE : PHOTO_PICK_GALLERY_REQUEST_CODE);
    }
}
