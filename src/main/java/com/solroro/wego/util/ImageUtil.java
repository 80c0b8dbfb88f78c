/*
 * Lets the user pick or shoot a picture, turns it into a round profile image on a background
 * thread, and loads stored images into image views. requestImage creates a temporary file in the
 * public Pictures directory, keeps it in the static sCurrentPhotoFile and opens a chooser offering
 * the gallery and, when that file exists, the camera. When the result comes back,
 * profileImageFromUri (a gallery Uri) or profileImageFromCameraResult (the file the camera wrote)
 * starts an ImageTask. That task downsamples, center-crops and masks the image to a circle, writes
 * it over sCurrentPhotoFile and passes the bitmap and file to the listener. Because the file is
 * shared static state, requestImage has to run before the result methods, and a second request
 * replaces the file the first one would use.
 */
package com.solroro.wego.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.solroro.wego.constants.IntentConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil implements IntentConstants {
    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * Edge length in pixels of the square profile image; it is also the target for downsampling.
     */
    private static final int TARGET_BITMAP_SIZE = 500;

    /**
     * The file the camera writes into and that ImageTask overwrites with the finished round image;
     * it is shared by every request and task.
     */
    private static File sCurrentPhotoFile;

    /**
     * Builds a chooser whose main choice is a gallery pick, with the camera as an extra entry.
     */
    public static void requestImage(Fragment fragment) {
        // set this to null in order to "get" null on result
        sCurrentPhotoFile = null;
        try {
            sCurrentPhotoFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent gallery = new Intent();
        gallery.setAction(Intent.ACTION_PICK).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "Select Image Source");

        // The camera entry is offered only when the output file could be created, because a
        // capture with EXTRA_OUTPUT needs a place to write.
        if (sCurrentPhotoFile != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sCurrentPhotoFile));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
        }

        // The caller's onActivityResult must match request code REQUEST_IMAGE.
        fragment.startActivityForResult(chooser, REQUEST_IMAGE);
    }

    /**
     * Same flow as the Fragment variant, except that the result is delivered to the activity's
     * onActivityResult.
     */
    public static void requestImage(Activity activity) {
        // set this to null in order to "get" null on result
        sCurrentPhotoFile = null;
        try {
            sCurrentPhotoFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent gallery = new Intent();
        gallery.setAction(Intent.ACTION_PICK).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "Select Image Source");

        if (sCurrentPhotoFile != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sCurrentPhotoFile));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
        }

        activity.startActivityForResult(chooser, REQUEST_IMAGE);
    }

    /**
     * Use this for a gallery result; the image is read through the resolver from the returned Uri.
     */
    public static void profileImageFromUri(final ContentResolver resolver, final Uri imageUri, OnImageReadyListener listener) {
        new ImageTask(resolver, imageUri, listener).execute();
    }

    /**
     * A null Uri makes ImageTask decode sCurrentPhotoFile. When no file exists the method does
     * nothing, so the listener is not called.
     */
    public static void profileImageFromCameraResult(final ContentResolver resolver, final OnImageReadyListener listener) {
        if (sCurrentPhotoFile != null)
            new ImageTask(resolver, null, listener).execute();
    }

    /**
     * Empty or null paths are ignored, so the view keeps its current image.
     */
    public static void setImageOnImageView(ImageView imageView, String photoPath) {
        if (!TextUtils.isEmpty(photoPath)) new ImageSetTask(imageView, photoPath).execute();
    }



    /**
     * Bitmap and path that ImageSetTask checks before decoding a path from disk.
     */
    private static Bitmap sCachedBitmap;
    private static String sCachedBitmapPath;

    /**
     * Decodes, crops and rounds one image off the UI thread, then reports to the listener on the
     * UI thread.
     */
    private static class ImageTask extends AsyncTask<Void, Void, Bitmap> {
        private ContentResolver mContentResolver;
        private Uri mImageUri;
        private OnImageReadyListener mListener;

        public ImageTask(ContentResolver resolver, Uri uri, OnImageReadyListener listener) {
            mContentResolver = resolver;
            mImageUri = uri;
            mListener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // First pass: with inJustDecodeBounds only outWidth and outHeight are filled in, so
            // the sample size can be chosen without allocating pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeBitmap(options); // just get image metadata

            int sampleSize = calculateInSampleSize(options, TARGET_BITMAP_SIZE, TARGET_BITMAP_SIZE);

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;

            Bitmap bitmap = decodeBitmap(options);
            // A file that is no image, or a stream that cannot be opened, decodes to null.
            if (bitmap == null) return null;

            /*
                Crop the centered square of the bitmap.
             */
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size;
            // An image smaller than 500 on either side is cropped to its shorter side. For
            // example, 1000x750 gives size 500, offsets x=250 and y=125, while 400x300 gives size
            // 300 and x=50.
            if (width < TARGET_BITMAP_SIZE || height < TARGET_BITMAP_SIZE) {
                size = width < height ? width : height;
            } else {
                size = TARGET_BITMAP_SIZE;
            }
            int x = (width - size) / 2;
            int y = (height - size) / 2;
            Bitmap bm = Bitmap.createBitmap(bitmap, x, y, size, size);

            // createBitmap can return the source itself when the crop covers the whole image;
            // recycling it then would destroy bm.
            if (!bitmap.equals(bm)) bitmap.recycle();

            /*
                Once we've cropped the image, we create a new one with transparent pixels around the border.
             */
            Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // Half the edge serves as both the centre coordinate and the radius, so the circle
            // touches all four sides.
            final float roundPx = size / 2f;

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xFF424242);
            final Rect rect = new Rect(0, 0, size, size);

            // The circle is drawn first because SRC_IN keeps the bitmap's pixels only where this
            // circle is opaque, which leaves the corners transparent.
            canvas.drawCircle(roundPx, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(bm, rect, rect, paint);

            bm.recycle();

            /*
                Finally save the bitmap; if saving fails, null is returned.
             */
            if (!saveBitmap(output)) output = null;

            // Returns null when decoding or saving failed.
            return output;
        }

        /**
         * It is called twice, once for bounds and once for pixels. A Uri stream is opened fresh
         * each time because a consumed stream cannot be read again.
         */
        private Bitmap decodeBitmap(BitmapFactory.Options options) {
            /*
                The bitmap might come from a local resource from the camera or as a Uri from
                the image library. We'll have to distinguish them both in order to get a bitmap.
             */
            Bitmap bitmap = null;
            if (mImageUri != null) {
                InputStream inputStream = getInputStream();
                if (inputStream != null) {
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    closeInputStream(inputStream);
                }
            } else {
                // When mImageUri is null, sCurrentPhotoFile must be set;
                // profileImageFromCameraResult checks this before starting the task.
                bitmap = BitmapFactory.decodeFile(sCurrentPhotoFile.getAbsolutePath(), options);
            }
            return bitmap;
        }

        /**
         * Writes the round bitmap as PNG into sCurrentPhotoFile. For a camera result this replaces
         * the captured photo, and for a gallery result it fills the file created by requestImage.
         */
        private boolean saveBitmap(Bitmap bitmap) {
            boolean success = false;

            // A new file is created when requestImage could not make one, so the listener still
            // receives a file.
            if (sCurrentPhotoFile == null) {
                try {
                    sCurrentPhotoFile = createImageFile();
                } catch (IOException e) {
                    return false;
                }
            }

            try {
                // An exception from compress or close is caught below and the method then reports
                // failure.
                FileOutputStream fos = new FileOutputStream(sCurrentPhotoFile);
                success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (IOException e) {
                success = false;
            }

            return success;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // This runs on the UI thread. The bitmap is null when decoding or saving failed, and
            // the screen then keeps the picture it has.
            if (bitmap != null) mListener.onImageReady(bitmap, sCurrentPhotoFile);
        }

        // =============================================================================================
        // Helper methods
        private InputStream getInputStream() {
            // A missing or unreadable Uri is logged and returns null; decodeBitmap then skips
            // decoding.
            InputStream inputStream;
            try {
                inputStream = mContentResolver.openInputStream(mImageUri);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Exception opening input stream:" + e);
                inputStream = null;
            }
            return inputStream;
        }

        private void closeInputStream(InputStream inputStream) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception closing input stream:" + e);
            }
        }
    }

    private static class ImageSetTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Held weakly so a pending task does not keep a view alive after its screen is gone.
         */
        private WeakReference<ImageView> mImageReference;
        private String mImagePath;

        public ImageSetTask(ImageView imageView, String photoPath) {
            mImageReference = new WeakReference<ImageView>(imageView);
            mImagePath = photoPath;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            /*
                Reuse the cached bitmap if it belongs to the same path instead of loading it again from file.
             */
            if (mImagePath.equals(sCachedBitmapPath) && sCachedBitmap != null)
                return sCachedBitmap;

            // Decodes at full resolution, with no sampling.
            return BitmapFactory.decodeFile(mImagePath);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // The view may have been collected while the task ran; in that case the bitmap is
                // dropped.
                ImageView imageView = mImageReference.get();
                if (imageView != null) imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions above the request. Example
     * with 4000x3000 and 500: halves 2000 and 1500 pass at 1 and 2 (1000, 750), and at 4 they give
     * 500, which is not greater than 500, so the loop stops at 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;

        int sampleSize = 1;

        // An image already within the request on both sides keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / sampleSize) > reqHeight && (halfWidth / sampleSize) > reqWidth) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    private static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (!storageDir.exists()) storageDir.mkdirs();

        // createTempFile adds random characters after the prefix, so two calls within the same
        // second still get distinct files.
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Called on the UI thread with the round bitmap and the file it was saved to.
     */
    public interface OnImageReadyListener {
        public void onImageReady(Bitmap bitmap, File imageFile);
    }
}
