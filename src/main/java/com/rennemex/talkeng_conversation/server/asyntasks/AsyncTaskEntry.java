package com.rennemex.talkeng_conversation.server.asyntasks;

import android.os.AsyncTask;

import com.rennemex.talkeng_conversation.server.ServerConfigs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request whose text reply goes to the delegate. A connection or read error (including
 * a timeout) is reported as onSuccess with the body "-1", which is what the callers test for; an
 * HTTP status other than 200 goes to onFailure with a readable message. A cancelled task reports
 * nothing. Each instance runs once, on the thread pool, so a long download does not hold it up.
 */
public class AsyncTaskEntry extends AsyncTask<String, Void, String> {

    private final AsyncTaskEntryDelegate delegate;
    private int idRequest;
    private boolean isPost;
    private String errorMessage;

    public AsyncTaskEntry(AsyncTaskEntryDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Requests url + params, e.g. "...?action=get_banner" + "&type_os=ANDROID".
     */
    public void executeGet(int idRequest, String url, String params) {
        this.idRequest = idRequest;
        this.isPost = false;
        // params is appended as it is, so it must already be URL-encoded.
        executeOnExecutor(THREAD_POOL_EXECUTOR, url + params);
    }

    /**
     * Posts params as the form body, e.g. "&key_api=...&type_os=ANDROID".
     */
    public void executePost(int idRequest, String url, String params) {
        this.idRequest = idRequest;
        this.isPost = true;
        // The body is passed as a second argument and read as args[1] in doInBackground.
        executeOnExecutor(THREAD_POOL_EXECUTOR, url, params);
    }

    @Override
    protected void onPreExecute() {
        delegate.onStart(idRequest);
    }

    @Override
    protected String doInBackground(String... args) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(args[0]).openConnection();
            conn.setConnectTimeout(ServerConfigs.CONNECT_TIMEOUT);
            conn.setReadTimeout(ServerConfigs.SESSION_TIMEOUT);
            // The body must be written before getResponseCode, which completes the request and
            // reads the reply.
            if (isPost) {
                conn.setRequestMethod("POST");
                // Without setDoOutput(true), getOutputStream throws a ProtocolException.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(args[1].getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // The body of a non-200 reply is not read; only its code reaches the message.
            if (code != HttpURLConnection.HTTP_OK) {
                errorMessage = "The server answered with error " + code + ", please try again.";
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                body.write(buffer, 0, n);
            in.close();
            // Decoded as UTF-8 whatever charset the reply declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            // A timeout is a SocketTimeoutException, which is an IOException, so it also lands
            // here and reaches onSuccess as "-1".
            return "-1";
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // null comes only from the non-200 path, which always sets errorMessage.
        if (result == null)
            delegate.onFailure(idRequest, errorMessage);
        else
            delegate.onSuccess(idRequest, result);
    }
}
