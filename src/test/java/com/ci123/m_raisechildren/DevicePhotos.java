package com.ci123.m_raisechildren;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ci123.m_raisechildren.util.tool.album.AlbumHelperTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** A photo on the test device, as the camera leaves it: a small JPEG file and its MediaStore row. */
public final class DevicePhotos {
    /**
     * This class holds only static helpers, so it is never instantiated.
     */
    private DevicePhotos() {
    }

    /** Writes a 40x30 JPEG under this name and adds its MediaStore row; returns the row's uri. */
    public static Uri add(String name) throws Exception {
        // External storage must read as mounted, otherwise getExternalFilesDir below may return
        // null and the file cannot be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The provider is registered under the MediaStore authority so that the insert below
        // reaches it.
        Robolectric.setupContentProvider(AlbumHelperTest.ImagesProvider.class, MediaStore.AUTHORITY);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank 40x30 bitmap is compressed as JPEG at quality 90, which is enough to give a
            // decodable image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        // Only the file path column is set, so the row points at the file just written.
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }
}
