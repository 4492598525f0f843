/*
 * Loads bitmaps on a fixed worker pool and hands them to views on the thread of a shared Handler.
 * Thumbnails try an in-memory soft-reference cache first, then a file in the thumb folder on
 * external storage, then a download. Full images skip the memory cache, and the ImageViewTouch
 * overload always downloads straight into memory. Downloads are written to storage and decoded
 * back from the saved file. getInterface must run before any static load method, since the
 * constructor creates the pool and the cache, and setHandler must supply a Handler before the
 * posted results arrive.
 */
package com.ci123.m_raisechildren.util.tool.image.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsynDownloadManager {

    //缓存
    private static Map<String, SoftReference<Bitmap>> cacheImage;
    //线程池
    private static ExecutorService pool;
    //线程池线程数大小
    private int ThreadCount = 5;
    //更新UI的handler
    private static Handler handler;

    //缩略图，正常图，共用地址
    private static String ThumbFolder = "Temp/Thumb";
    private static String ImageFolder = "Temp/Image";

    /**
     * Lazily created single instance; getInterface checks and assigns it without locking.
     */
    static AsynDownloadManager manager = null;

    static {
        // Creates both folders once at class load, using the folder names as they are at that
        // moment; with no mounted storage nothing is created.
        if(isSDCardAvailable()){
            File dir = new File(Environment.getExternalStorageDirectory(),ThumbFolder);
            if(! dir.exists()){
                dir.mkdirs();
            }
            dir = new File(Environment.getExternalStorageDirectory(),ImageFolder);
            if(! dir.exists()){
                dir.mkdirs();
            }
        }
    }

    public AsynDownloadManager(){
        // Both statics are replaced each time the constructor runs, which getInterface limits to
        // its first call.
        cacheImage = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        pool = Executors.newFixedThreadPool(ThreadCount);
    }

    public static AsynDownloadManager getInterface(){
        if(manager == null)
        {
            manager = new AsynDownloadManager();
        }
        return manager;
    }

    //缩略图
    public static void loadThembBitmap(final String url, final ImageView imageView){
        // Lookup order is memory, then storage, then network; each later step runs only when the
        // earlier one returned null, and a null result is still posted to the view.
        pool.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmapTemp = getFromSoftReference(url);
                if (bitmapTemp == null) {
                    bitmapTemp = getFromSDcard(url, ThumbFolder, false);
                    if (bitmapTemp == null) {
                        bitmapTemp = getFromURL(url, ThumbFolder, false);
                    }
                }
                final Bitmap bitmap = bitmapTemp;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    //图片加载
    public static void loadBitmap(final Context context, final String url, final ImageViewTouch imageView,
                                  final ProgressBar peogressBar,final boolean isZip){
        // Downloads straight into memory with no cache or storage step; any failure leaves the
        // bitmap null, which the posted block turns into a toast.
        pool.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmapTemp = null;
                java.net.HttpURLConnection conn = null;
                try{
                    URL urls = new URL(url);
                    conn = (java.net.HttpURLConnection) urls.openConnection();
                    InputStream is = conn.getInputStream();
                    bitmapTemp = BitmapFactory.decodeStream(is);
                    is.close();
                }catch(Exception e){
                }finally{
                    if (conn != null) {
                        // Disconnecting in finally releases the connection whether decoding
                        // succeeded or threw.
                        conn.disconnect();
                    }
                }
                final Bitmap bitmap = bitmapTemp;

                // A freshly built Matrix is the identity, so the check below passes null as the
                // matrix.
                final Matrix imageMatrix = new Matrix();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap,
                                imageMatrix.isIdentity() ? null : imageMatrix,
                                -1, -1);
                        // The progress bar is hidden on success and on failure alike.
                        peogressBar.setVisibility(View.GONE);
                        if (bitmap == null) {
                            // Runs on the UI thread through the handler.
                            Toast.makeText(context,
                                    "Failed to load the image",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    public static void loadBitmap(final String url, final ImageView imageView,final boolean isZip){
        pool.submit(new Runnable() {
            @Override
            public void run() {
                // Full images check storage and then the network, never the soft-reference cache.
                Bitmap bitmapTemp = getFromSDcard(url, ImageFolder, isZip);
                if (bitmapTemp == null) {
                    bitmapTemp = getFromURL(url, ImageFolder, isZip);
                }
                final Bitmap bitmap = bitmapTemp;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    //获取软引用成员
    public static Bitmap getFromSoftReference(String url){
        // Returns null both for an unknown URL and for an entry whose bitmap has been reclaimed.
        return (! cacheImage.containsKey(url))?null:cacheImage.get(url).get();
    }

    /**
     * Downloads to "<name>.<thread id>.tmp" first and renames afterwards, so an interrupted download never
     * leaves a partial file under the final name that getFromSDcard would read. The file name is
     * the text after the last '/', so two URLs ending the same way share one file. Returns null
     * without storage or on any error.
     */
    public static Bitmap getFromURL(String imageUrl,String folderPath,boolean isZip){
        Bitmap bitmap = null;
        try {
            URL mUrl = new URL(imageUrl);
            InputStream is = (InputStream) mUrl.getContent();
            if(isSDCardAvailable()){
                int idx = imageUrl.lastIndexOf('/');
                String fileName = imageUrl.substring(idx+1);

                File basePathFile = new File(Environment.getExternalStorageDirectory(), folderPath);
                // On thread 12, "b.jpg" is first written as "b.jpg.12.tmp", so two workers
                // fetching the same name do not write into one file.
                File file = new File(basePathFile,fileName + "." + Thread.currentThread().getId() + ".tmp");
                if (!file.exists()){
                    file.createNewFile();
                }
                FileOutputStream outputStream = new FileOutputStream(file);
                int len = 0;
                byte[] buffer = new byte[512];
                while ((len = is.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
                outputStream.close();
                is.close();
                //把临时的文件转为最终的文件
                File renamefile = new File(basePathFile, fileName);

                if(renamefile.exists()){
                    // Clears any older copy so the rename can take the final name.
                    renamefile.delete();
                }
                if(file.renameTo(renamefile)){
                    new FileInputStream(renamefile).close();
                }

                bitmap = getBitmap(renamefile.getAbsolutePath(),isZip);
                // Only full-resolution results are cached, so a sampled bitmap never answers a
                // later thumbnail lookup.
                if (!isZip){
                    // 保存到缓存中
                    SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
                    cacheImage.put(imageUrl, softReference);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap getFromSDcard(String url,String folderPath,boolean isZip){
        Bitmap bitmap = null;
        // Uses the same name rule as getFromURL, so a file saved there is found here on the next
        // load.
        int idx = url.lastIndexOf('/');
        String fileName = url.substring(idx+1);

        File basePathFile = new File(Environment.getExternalStorageDirectory(), folderPath);
        File imageFile = new File(basePathFile, fileName);
        if(imageFile.exists()){
            bitmap = getBitmap(imageFile.getAbsolutePath(),isZip);
        }

        return bitmap;
    }

    public static final boolean isSDCardAvailable(){
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public static Bitmap getBitmap(String pathName,boolean isZip){
        Bitmap bitmap = null;
        if (isZip){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves each side: a 2000×1000 file decodes to 1000×500, a quarter
            // of the pixels.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(pathName,options);
        }else{
            bitmap = BitmapFactory.decodeFile(pathName);
        }

        return bitmap;
    }

    public static String getThumbFolder() {
        return ThumbFolder;
    }

    public static void setThumbFolder(String thumbFolder) {
        // Changing a folder after class load does not create it; only the static block makes
        // folders.
        ThumbFolder = thumbFolder;
    }

    public static String getImageFolder() {
        return ImageFolder;
    }

    public static void setImageFolder(String imageFolder) {
        ImageFolder = imageFolder;
    }

    public int getThreadCount() {
        return ThreadCount;
    }

    public void setThreadCount(int threadCount) {
        ThreadCount = threadCount;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        // Writes the static field, so the latest caller's Handler receives the results of every
        // pending and later load.
        AsynDownloadManager.handler = handler;
    }
}
