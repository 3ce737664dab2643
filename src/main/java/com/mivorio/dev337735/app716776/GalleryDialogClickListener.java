/*
 * Handles the buttons of the storage permission rationale dialog on the gallery screen: OK
 * requests write access with the request code the activity stored, so the result reaches its
 * wallpaper branch; any other button does nothing.
 */
package com.mivorio.dev337735.app716776;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class GalleryDialogClickListener implements DialogInterface.OnClickListener {

    final Gallery117783 activity;

    GalleryDialogClickListener(final Gallery117783 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE: {
            ActivityCompat.requestPermissions(this.activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.activity.pendingPermissionRequestCode);
            break;
        }
        default: {
            break;
        }
        }
    }

}
