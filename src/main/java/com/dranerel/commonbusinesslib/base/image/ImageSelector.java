/*
 * Lets the user take a photo or pick one from the album through a two-item dialog. Each choice
 * starts the camera or the gallery picker for a result on the host activity. The activity forwards
 * its onActivityResult here. A camera result yields the thumbnail bitmap from the "data" extra. An
 * album result is decoded from its content URI with power-of-two downsampling. Any bitmap obtained
 * goes to the activity itself, cast to OnImageSelectedListener in the constructor.
 */
package com.dranerel.commonbusinesslib.base.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.dranerel.commonbusinesslib.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user take a photo or pick one from the album. The activity implements
 * OnImageSelectedListener and passes its onActivityResult on to this selector.
 */
public class ImageSelector {
    /**
     * Request codes matched in onActivityResult; they must not collide with other codes the host
     * activity uses.
     */
    private static final int REQUEST_CAMERA = 0x201;
    private static final int REQUEST_ALBUM = 0x202;
    /**
     * Target limit in pixels for the longer side of an album picture.
     */
    private static final int MAX_SIZE = 640;
    private final Activity activity;
    private final OnImageSelectedListener listener;

    public ImageSelector(Activity activity) {
        this.activity = activity;
        // Throws ClassCastException at construction if the activity does not implement the
        // listener.
        this.listener = (OnImageSelectedListener) activity;
    }

    public void showSelectDialog(FragmentManager manager) {
        new SelectDialog().show(manager, "ImageSelector");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled choice or a result without data delivers nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // The camera intent sets no output file, so the camera returns only a small bitmap in
            // the "data" extra.
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            bitmap = decode(data.getData());
        }
        if (bitmap != null) {
            listener.onImageSelected(bitmap);
        }
    }

    /**
     * The picture at uri, reduced by powers of two to at most about MAX_SIZE a side.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The stream is closed and reopened because the bounds pass has already consumed it.
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits. For example, 3000x2000 gives
            // 3000, then 1500, then 750 (all over 640), then 375, so inSampleSize ends at 8. A
            // failed bounds read leaves outWidth at -1 and keeps the size at 1.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            // An unopenable URI ends here with null, and the listener is not called.
            return null;
        }
    }

    public interface OnImageSelectedListener {
        void onImageSelected(Bitmap bitmap);
    }

    /**
     * Camera or album; the choice's result comes back to the activity.
     */
    public static class SelectDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] items = {getString(R.string.image_select_camera), getString(R.string.image_select_album)};
            return new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 is the camera and item 1 is the album, matching the order of the
                    // items array.
                    Intent intent = which == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Started on the activity, not the fragment, so the result reaches the
                    // activity's onActivityResult, which must pass it to the selector.
                    getActivity().startActivityForResult(intent, which == 0 ? REQUEST_CAMERA : REQUEST_ALBUM);
                }
            }).setNegativeButton(R.string.cancel, null).create();
        }
    }
}
