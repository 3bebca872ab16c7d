/*
 * Lets a subclass obtain a photo from the camera or the gallery and receive it through
 * onImageReady. showImageSourceDialog leads to launchCamera or pickFromGallery, and each first
 * needs storage permission. When that is missing, the choice is kept in pendingPermissionAction
 * and replayed from onRequestPermissionsResult once granted. onActivityResult copies the chosen
 * image into a private temporary file, decodes it within 1024 by 1024 and rotates it by EXIF, and
 * it may write the scaled result back before the hook runs. The camera file path survives
 * recreation through the saved instance state.
 */
package com.belbelia.android.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.belbelia.android.dateformat.ImageUtils;

import fr.lelogisbreton.belbelia.android.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PhotoPickerActivity extends BaseActivity {
    /**
     * These request codes tell camera, gallery and permission results apart in the callbacks
     * below.
     */
    private final static int CAMERA_PICTURE_REQUEST_CODE = 100;
    private final static int GALLERY_PICTURE_PICK_REQUEST_CODE = 101;
    private final static int STORAGE_PERMISSION_REQUEST_CODE = 110;

    private final static int ACTION_CAMERA = 0;
    private final static int ACTION_GALLERY = 1;

    private Uri cameraImageUri;
    private String cameraFilePath;

    /**
     * Private copy of the latest URI-based pick handed to onImageReady. It is deleted when the
     * next pick arrives and in onDestroy, so a subclass must copy it to keep it longer.
     */
    private File tempFile;
    /**
     * Picker to start once storage permission is granted: ACTION_CAMERA, ACTION_GALLERY, or -1 for
     * none, in which case a grant starts nothing.
     */
    private int pendingPermissionAction = -1;
    /**
     * These bounds are passed to decodeSampledBitmap and, while shouldCompress is true, to
     * saveScaledBitmap, which writes back to the same path.
     */
    private int maxWidth = 1024;
    private int maxHeight = 1024;
    private boolean shouldCompress = true;

    private void launchCamera() {
        // Without storage permission the choice is remembered and the permission requested;
        // onRequestPermissionsResult calls this method again on grant.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingPermissionAction = ACTION_CAMERA;
            requestStoragePermission();
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles the capture intent, nothing is started and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = ImageUtils.createPictureFile(this);
                // Stored with a "file:" prefix that onActivityResult strips again, e.g.
                // "file:/a/b.jpg" becomes "/a/b.jpg".
                cameraFilePath = "file:" + photoFile.getAbsolutePath();
            } catch (IOException ignored) {
            }
            // If the file could not be created, the camera is not started and an error is shown.
            if (photoFile != null) {
                // With EXTRA_OUTPUT the camera writes the full picture to this file instead of
                // returning it in the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, CAMERA_PICTURE_REQUEST_CODE);
            } else {
                showToast(getString(R.string.error));
            }
        }
    }

    private void pickFromGallery() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingPermissionAction = ACTION_GALLERY;
            requestStoragePermission();
            return;
        }

        Intent intent = new Intent();
        //restricts the selection to images
        intent.setType("image/*");
        //allows to select data and return it
        intent.setAction(Intent.ACTION_GET_CONTENT);
        //starts new activity to select file and return data
        startActivityForResult(intent, GALLERY_PICTURE_PICK_REQUEST_CODE);
    }

    /**
     * Hook receiving the decoded, EXIF-rotated bitmap and its file; the default ignores them.
     */
    public void onImageReady(File sourceFile, Bitmap bitmap) {

    }

    public void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] actions = new String[] {
                getString(R.string.take_a_photo),
                getString(R.string.choose_photo_from_gallery)
        };

        builder.setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // These indexes follow the actions array: 0 is the camera and 1 the gallery.
                switch (which) {
                    case 0:
                        launchCamera();
                        break;
                    case 1:
                        pickFromGallery();
                        break;
                }
            }
        });

        builder.show();
    }

    public void requestStoragePermission() {
        // We don't have permission so prompt the user
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    STORAGE_PERMISSION_REQUEST_CODE
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY_PICTURE_PICK_REQUEST_CODE || requestCode == CAMERA_PICTURE_REQUEST_CODE) {
                // A null result intent counts as a camera result. Otherwise only an action equal
                // to ACTION_IMAGE_CAPTURE does, and any other intent supplies the picked URI in
                // its data.
                boolean isCamera = true;
                if (data != null) {
                    String action = data.getAction();
                    isCamera = (action == null ? false : action.equals(MediaStore.ACTION_IMAGE_CAPTURE));
                }

                Uri sourceUri;
                if (isCamera) {
                    sourceUri = cameraImageUri;
                } else {
                    sourceUri = (data == null ? null : data.getData());
                }

                if (sourceUri != null) {
                    // The image is first copied into a fresh private file, so the later rewrite
                    // leaves the source alone. Any failure while opening, copying, decoding or
                    // saving ends in the error toast without an onImageReady call.
                    try {
                        InputStream sourceStream = getContentResolver().openInputStream(sourceUri);

                        // The copy made for an earlier pick was already handed to onImageReady.
                        if (tempFile != null) {
                            tempFile.delete();
                        }
                        tempFile = ImageUtils.createImageFile(this);
                        ImageUtils.copyStreamToFile(sourceStream, tempFile);

                        // Decoded within the maxWidth by maxHeight bounds, then turned upright
                        // from the file's EXIF data.
                        Bitmap bitmap = ImageUtils.decodeSampledBitmap(tempFile.getPath(), maxWidth, maxHeight);
                        bitmap = ImageUtils.rotateImageFromExif(tempFile.getPath(), bitmap, true);

                        if (shouldCompress) {
                            ImageUtils.saveScaledBitmap(tempFile.getPath(), bitmap, maxWidth, maxHeight);
                        }

                        onImageReady(tempFile, bitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.error));
                    }

                } else if (cameraFilePath != null) {
                    // With no source URI, the camera file itself is processed in place: decoded,
                    // rotated, optionally rewritten, handed to the hook and then passed to
                    // scanMediaFile.
                    cameraFilePath = cameraFilePath.replace("file:", "");

                    Bitmap bitmap = ImageUtils.decodeSampledBitmap(cameraFilePath, maxWidth, maxHeight);
                    bitmap = ImageUtils.rotateImageFromExif(cameraFilePath, bitmap, true);

                    if (shouldCompress) {
                        ImageUtils.saveScaledBitmap(cameraFilePath, bitmap, maxWidth, maxHeight);
                    }

                    onImageReady(new File(cameraFilePath), bitmap);
                    ImageUtils.scanMediaFile(this, cameraFilePath);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The camera app may outlive this activity, so its file path is kept with the state.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("camera_file_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key; a null path is stored as null.
        outState.putString("camera_file_path", cameraFilePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the last private copy; a camera file is left in place.
        if (tempFile != null) {
            tempFile.delete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST_CODE: {
                // An empty result array, as from an interrupted request, is treated as a denial.
                // Only the first entry is checked, matching the single permission requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    switch (pendingPermissionAction) {
                        case ACTION_CAMERA:
                            launchCamera();
                            break;
                        case ACTION_GALLERY:
                            pickFromGallery();
                            break;
                    }
                } else {
                    showToast(getString(R.string.error));
                }
                break;
            }
        }
    }
}
