// Stand-in for PermissionHelper (com.thebrownarrow.permissionhelper, not served by any registry here): only the members LightLife calls, written from its calls.
package com.thebrownarrow.permissionhelper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Base activity with a check for a runtime permission.
 */
public class ActivityManagePermission extends AppCompatActivity {

    public boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
