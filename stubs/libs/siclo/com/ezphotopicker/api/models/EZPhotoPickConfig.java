// Stand-in for EZPhotoPicker (siclo.com.ezphotopicker, not served by any registry here): only the members LightLife calls, written from its calls.
package siclo.com.ezphotopicker.api.models;

import java.io.Serializable;

/**
 * What to pick and how to store it. Sizes are the longest side in pixels (0 keeps the photo's own
 * size). The picker always takes a single photo, and its camera "shot" is already in the device's
 * gallery, so isAllowMultipleSelect and needToAddToGallery change nothing.
 */
public class EZPhotoPickConfig implements Serializable {

    public PhotoSource photoSource = PhotoSource.GALLERY;
    public String storageDir;
    public boolean needToAddToGallery;
    public boolean needToExportThumbnail;
    public boolean isAllowMultipleSelect;
    public int exportingSize;
    public int exportingThumbSize;
}
