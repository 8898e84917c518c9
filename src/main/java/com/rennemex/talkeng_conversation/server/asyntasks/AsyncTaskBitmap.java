/*
 * Fetches one image over HTTP on a background thread and hands the decoded Bitmap, or an error
 * text, back to an AsyncTaskBitmapDelegate on the main thread. excuteBitmap stores the caller's
 * ID, index and name before starting. onPreExecute reports the start, and doInBackground does the
 * request and decoding, writing errorMessage whenever it returns null. onPostExecute then picks
 * the callback by whether the bitmap is null, so errorMessage is read only on the failure path.
 */
package com.rennemex.talkeng_conversation.server.asyntasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.rennemex.talkeng_conversation.server.ServerConfigs;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes one image. Any failure to fetch it (an error, a status other than 200)
 * or to decode it goes to onFailure. Each instance runs once, on the thread pool.
 */
public class AsyncTaskBitmap extends AsyncTask<String, Void, Bitmap> {

    private final AsyncTaskBitmapDelegate delegate;
    private int ID;
    private int indexBitmap;
    private String name;
    private String errorMessage;

    public AsyncTaskBitmap(AsyncTaskBitmapDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Fetches url + params with GET; ID, indexBitmap and name come back unchanged in the callbacks.
     */
    public void excuteBitmap(int ID, int indexBitmap, String url, String params, String name) {
        this.ID = ID;
        this.indexBitmap = indexBitmap;
        this.name = name;
        // The URL is joined by plain concatenation, so params must already carry its own separator
        // and encoding.
        executeOnExecutor(THREAD_POOL_EXECUTOR, url + params);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so onStart comes ahead of the success or
        // failure callback.
        delegate.onStart(ID, indexBitmap);
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(args[0]).openConnection();
            conn.setConnectTimeout(ServerConfigs.CONNECT_TIMEOUT);
            conn.setReadTimeout(ServerConfigs.SESSION_TIMEOUT);
            // getResponseCode sends the request, and any status other than 200 stops here with the
            // code in the message, e.g. "(error 404)".
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                errorMessage = "The image could not be loaded (error " + code + ").";
                return null;
            }
            InputStream in = conn.getInputStream();
            // decodeStream returns null instead of throwing when the bytes cannot be decoded,
            // which is why null is checked apart from the IOException path.
            Bitmap bm = BitmapFactory.decodeStream(in);
            in.close();
            if (bm == null)
                errorMessage = "The image could not be read.";
            return bm;
        } catch (IOException e) {
            errorMessage = "The image could not be loaded, please check your connection.";
            return null;
        } finally {
            // Disconnect runs on every path, including the early return for a non-200 status.
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Bitmap bm) {
        if (bm != null)
            delegate.onSuccess(ID, indexBitmap, bm, name);
        else
            delegate.onFailure(ID, indexBitmap, errorMessage);
    }
}
