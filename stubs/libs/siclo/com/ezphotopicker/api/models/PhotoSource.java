// Stand-in for EZPhotoPicker (siclo.com.ezphotopicker, not served by any registry here): only the members LightLife calls, written from its calls.
package siclo.com.ezphotopicker.api.models;

/**
 * Where the picked photo comes from.
 */
public enum PhotoSource {
    CAMERA,
    GALLERY
}
