package ru.quavilio.epubreader.activity;

import android.content.DialogInterface;

/** Buttons of the storage-permission dialog: grant asks for access, cancel leaves the permission screen. */
public final class PermissionCallbacks implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public PermissionCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.requestStoragePermission(false);
        }
    }
}
