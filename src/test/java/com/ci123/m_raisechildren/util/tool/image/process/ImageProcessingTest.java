/*
 * Checks ImageProcessing on real JPEG files that Robolectric decodes. compressImage must cap the
 * long side at 1280 while keeping the aspect ratio, return a new file on each call, and apply the
 * EXIF rotation. imageCrop must cut out the middle square. Each test gets a fresh TemporaryFolder,
 * writes its photos there and reads them back through bounds.
 */
package com.ci123.m_raisechildren.util.tool.image.process;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Photo compression before upload and the square thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class ImageProcessingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a blank ARGB bitmap as a quality-90 JPEG and returns its path; putting the size in
     * the name keeps two photos of different sizes in one test apart, since newFile fails on a
     * name that already exists.
     */
    private String jpeg(int width, int height) throws Exception {
        File file = tmp.newFile("photo" + width + "x" + height + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the size is read into outWidth and outHeight, so decodeFile returns no bitmap here.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        return opts;
    }

    @Test
    public void compressImageCapsTheLongSideAndKeepsTheAspect() throws Exception {
        String path = jpeg(3000, 1500);
        File out = ImageProcessing.compressImage(path);
        BitmapFactory.Options opts = bounds(out);
        // Scaling 3000 by 1500 by 1280/3000 gives 1280 by 640.
        assertEquals(1280, opts.outWidth);
        assertEquals(640, opts.outHeight);
        // two photos compressed in one batch get two files
        assertEquals(false, out.equals(ImageProcessing.compressImage(path)));
    }

    @Test
    public void compressImageTurnsThePhotoUprightByItsExif() throws Exception {
        String path = jpeg(200, 100);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, ImageProcessing.readPictureDegree(path));
        BitmapFactory.Options opts = bounds(ImageProcessing.compressImage(path));
        // A 90-degree turn swaps the sides, so 200 by 100 comes back as 100 by 200.
        assertEquals(100, opts.outWidth);
        assertEquals(200, opts.outHeight);
    }

    @Test
    public void imageCropTakesTheCentredSquare() {
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        for (int y = 0; y < 100; y++) {
            for (int x = 100; x < 200; x++) {
                wide.setPixel(x, y, Color.BLUE);
            }
        }
        Bitmap square = ImageProcessing.imageCrop(wide);
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        // The 300 by 100 source is red except for its middle third; the square's corners map to
        // source x 100 and 199, both blue, while a crop taken from the left edge would give red.
        assertEquals(Color.BLUE, square.getPixel(0, 0));
        assertEquals(Color.BLUE, square.getPixel(99, 99));
    }
}
