/*
 * Caches avatar images as files in one folder on external storage, downloading on new background
 * threads that report nothing back. One save names the file after the URL's last path segment, and
 * the other always writes a fixed temphead.jpg. A lookup by URL returns the cached drawable or
 * starts both downloads and returns null, so callers must ask again later. The no-argument lookup
 * reads only the fixed file.
 */
package com.quavetor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PhotoSave {


    /**
     * Returns at once. The copy runs on its own thread, and callers cannot tell when it finishes.
     */
    public static void saveNetPhoto(final String photoUrl) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL imgUrl = new URL(photoUrl);
                    HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream ios = conn.getInputStream();

                    //创建一个放置头像的文件夹
                    File dir = new File(Environment.getExternalStorageDirectory() + "/xqt/tx/");
                    // mkdirs creates every missing parent folder along the path.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File bitmapFile = new File(Environment.getExternalStorageDirectory() + "/xqt/tx/"
                            + photoUrl.substring(photoUrl.lastIndexOf("/") + 1));
                    // An existing file is never overwritten. The open stream is closed unread, so
                    // a cached image is not refreshed.
                    if (!bitmapFile.exists()) {
                        bitmapFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(bitmapFile);
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        byte[] b = new byte[1024];
                        int len;
                        while ((len = ios.read(b)) != -1) {
                            fos.write(b, 0, len);
                            fos.flush();
                        }
                        fos.close();
                    }
                    ios.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Same steps as saveNetPhoto, but every URL writes to the one temphead.jpg file.
     */
    public static void saveNetPhoto2(final String photoUrl) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL imgUrl = new URL(photoUrl);
                    HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream ios = conn.getInputStream();

                    //创建一个放置头像的文件夹
                    File dir = new File(Environment.getExternalStorageDirectory() + "/xqt/tx/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File bitmapFile = new File(Environment.getExternalStorageDirectory() + "/xqt/tx/"
                            + "temphead" + ".jpg");
                    // The file is kept once it exists, so later calls with other URLs leave the
                    // first downloaded image in place.
                    if (!bitmapFile.exists()) {
                        bitmapFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(bitmapFile);
                        byte[] b = new byte[1024];
                        int len;
                        while ((len = ios.read(b)) != -1) {
                            fos.write(b, 0, len);
                            fos.flush();
                        }
                        fos.close();
                    }
                    ios.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Looks up the same file name that saveNetPhoto derives from the URL. On a hit it decodes that
     * file, and on a miss it returns null.
     */
    public static Drawable getLocalDrawable(String photoUrl) {
        File bitmapFile = new File(Environment.getExternalStorageDirectory() + "/xqt/tx/"
                + photoUrl.substring(photoUrl.lastIndexOf("/") + 1));
        if (bitmapFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/xqt/tx/"
                    + photoUrl.substring(photoUrl.lastIndexOf("/") + 1));
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            return drawable;
        } else {
            //如果不存在，直接去保存一份
            saveNetPhoto(photoUrl);
            saveNetPhoto2(photoUrl);
        }
        return null;
    }

    /**
     * Reads only the fixed temphead.jpg and never starts a download. Returns null while the file
     * is absent.
     */
    public static Drawable getLocalDrawable() {
        File bitmapFile = new File(Environment.getExternalStorageDirectory() + "/xqt/tx/"
                + "temphead" + ".jpg");
        if (bitmapFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapFile.getPath());
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            return drawable;
        }
        return null;
    }
}
