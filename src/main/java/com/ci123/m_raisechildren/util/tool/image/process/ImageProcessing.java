package com.ci123.m_raisechildren.util.tool.image.process;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: low-memory decoding of resources and files, rounding, cropping, rotating and
 * compressing photos before upload.
 */
public class ImageProcessing {
    /** Longest side of a photo after compressImage. */
    private static final int COMPRESS_MAX_SIDE = 1280;
    /**
     * JPEG quality, from 0 to 100, used by compressImage.
     */
    private static final int COMPRESS_QUALITY = 80;

    private ImageProcessing() {}

    /** Decodes a drawable resource as RGB_565 to save memory. */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4 but has no alpha, so transparent parts come
        // out opaque.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return decodeResource(context.getResources(), resId, opt);
    }

    /** Decodes a drawable resource sampled down to about the screen size. */
    public static Bitmap readBitMapFullScreen(Context context, int resId) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // Each decodeResource call opens a fresh stream, so the bounds pass and the real decode
        // both read from the start.
        decodeResource(res, resId, opt);
        opt.inSampleSize = calculateInSampleSize(opt, dm.widthPixels, dm.heightPixels);
        opt.inJustDecodeBounds = false;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return decodeResource(res, resId, opt);
    }

    public static BitmapDrawable createBitmapDrawable(Resources res, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return new BitmapDrawable(res, decodeResource(res, resId, opt));
    }

    private static Bitmap decodeResource(Resources res, int resId, BitmapFactory.Options opt) {
        InputStream is = res.openRawResource(resId);
        try {
            // decodeStream on the raw resource does no density scaling, so the bitmap keeps the
            // pixel size of the file.
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /** Decodes a local image file sampled down to about the screen size. */
    public static Bitmap getLocalBitmap2(String path) {
        // The system metrics need no Context and give the size of the default display.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // A missing or undecodable file leaves the sizes at -1. That gives a sample size of 1 and
        // a null result.
        BitmapFactory.decodeFile(path, opt);
        opt.inSampleSize = calculateInSampleSize(opt, dm.widthPixels, dm.heightPixels);
        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opt);
    }

    /**
     * The largest power of 2 that keeps both sides of the decoded image at least the requested
     * size (1 when the image is already smaller).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // For example, 4000x4000 requested at 1000x1000: the half side 2000 is at least 1000,
            // giving 2. 1000 is at least 1000, giving 4. At 500 the loop stops, and the decode is
            // 1000x1000.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // ARGB_8888 is used so the cut corners can be transparent. The input bitmap is left as it
        // was.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        // The rounded rect drawn first acts as the mask. SRC_IN keeps bitmap pixels only where
        // that rect was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** The centred square of the bitmap, for square thumbnails. */
    public static Bitmap imageCrop(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = w > h ? h : w;
        // For example, 400x300 gives a side of 300, taken from x 50, y 0.
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }

    /** The clockwise rotation (0, 90, 180 or 270) recorded in the photo's EXIF data. */
    public static int readPictureDegree(String path) {
        // Mirrored or transposed orientations and read errors all give 0.
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** The bitmap turned clockwise by angle degrees. */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // An angle of 0 returns the same bitmap, not a copy.
        if (angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the photo as a JPEG no longer than COMPRESS_MAX_SIDE on its longest side, keeping its
     * aspect and turned upright by its EXIF rotation, into the AppClient folder on external
     * storage (callers only use it when that storage is mounted). Returns the original file when
     * it can not be decoded or written.
     */
    public static File compressImage(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        int longest = Math.max(opt.outWidth, opt.outHeight);
        opt.inSampleSize = 1;
        // Sampling stops while the decode is still at least 1280 on its longest side, so the exact
        // scale below only ever shrinks. For example, 4000x3000: 2000 is at least 1280, giving 2.
        // At 1000 the loop stops, and the decode is 2000x1500.
        while (longest / (opt.inSampleSize * 2) >= COMPRESS_MAX_SIDE) {
            opt.inSampleSize *= 2;
        }
        opt.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
        if (bitmap == null) {
            return new File(path);
        }
        longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > COMPRESS_MAX_SIDE) {
            // For example, 1280 / 2000 = 0.64 turns 2000x1500 into 1280x960.
            float scale = (float) COMPRESS_MAX_SIDE / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        // EXIF is read from the original file, since the JPEG written below carries none. Rotating
        // after scaling means the smaller bitmap is turned.
        bitmap = rotaingImageView(readPictureDegree(path), bitmap);

        File dir = new File(Environment.getExternalStorageDirectory(), "AppClient");
        // If the folder can not be made, createTempFile throws and the original file is returned.
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            // a fresh name for each call, so photos compressed in one batch never overwrite each other
            File file = File.createTempFile("upload_", ".jpg", dir);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // This is the same fallback as a failed decode: the caller gets the original file
            // back.
            return new File(path);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
