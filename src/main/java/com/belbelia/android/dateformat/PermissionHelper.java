/*
 * Answers whether each external-storage permission is currently granted by asking ContextCompat
 * and comparing the answer with PERMISSION_GRANTED. Nothing is requested or cached, so every call
 * reflects the present grant.
 */
package com.belbelia.android.dateformat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks the two storage permissions the manifest asks for.
 */
public class PermissionHelper {

    /**
     * True when reading external storage is granted.
     */
    public static boolean hasReadStoragePermission(Context context) {
        // Any result other than PERMISSION_GRANTED, such as PERMISSION_DENIED, yields false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when writing external storage is granted.
     */
    public static boolean hasWriteStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
