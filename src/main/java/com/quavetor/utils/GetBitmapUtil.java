/*
 * Loads images in two ways. One is a blocking download through HttpURLConnection that decodes the
 * stream to a Bitmap. The other is an asynchronous Volley ImageRequest, prefixed with
 * Contants.PHOTO_URL, that sets the result as a view's background.
 */
package com.quavetor.utils;

import com.quavetor.globle.Contants;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.quavetor.http.VolleyUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * setBackground needs API 16, which matches the declared target.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GetBitmapUtil {
    public static String url;
    public static Bitmap bitmap = null;
    public static boolean bool = true;
    public View myview;

    /**
     * Blocks the calling thread and uses a 6 s connect timeout. Returns null on any exception, or
     * when the stream cannot be decoded.
     */
    public static Bitmap getBitmap(String url) {
        Bitmap bitmap;
        URL myUrl = null;
        try {
            myUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * width and height cap the decoded size, with 0 meaning no limit. The callback reads myview
     * when the response arrives, so with overlapping calls on one instance, every result lands on
     * the last view passed in.
     */
    public void setBackgroundBitmaped(Activity activity, View view, String url, int width, int height) {
        this.myview = view;
        // The request goes through the app's one shared queue. Errors are ignored, so the
        // background stays unchanged when a request fails.
        ImageRequest imgRequest = new ImageRequest(Contants.PHOTO_URL + url, new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap response) {
                GetBitmapUtil.this.myview.setBackground(new BitmapDrawable(response));
            }
        }, width, height, null, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyUtil.addRequest(imgRequest);
    }
}
