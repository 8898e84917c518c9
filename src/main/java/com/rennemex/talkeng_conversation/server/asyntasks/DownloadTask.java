package com.rennemex.talkeng_conversation.server.asyntasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.rennemex.talkeng_conversation.server.ServerConfigs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL passed to execute() into TALK_CONVER1/fileName, in the folder where
 * LessonObj and VideoObj look for local files: external storage when its root exists, otherwise
 * the app's files dir. Progress goes out as 0 to 100. A failure or a status other than 200 ends
 * in onFailure and leaves no file; a cancelled download reports nothing and leaves no file.
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {

    // There is no separate request id: idRequest and id in every callback are both this id.
    private final int id;
    private final String fileName;
    private final DownloadTaskDelegate delegate;
    private final File localFile;
    private String errorMessage;

    public DownloadTask(Context context, int id, String fileName, DownloadTaskDelegate delegate) {
        this.id = id;
        this.fileName = fileName;
        this.delegate = delegate;
        File root = Environment.getExternalStorageDirectory();
        // Falls back to the app's files dir only when the external root does not exist.
        if (!root.exists())
            root = context.getFilesDir();
        // Fixed at construction, so doInBackground, cancelDownload and onCancelled all write or
        // delete the same file.
        this.localFile = new File(new File(root, "TALK_CONVER1"), fileName);
    }

    /**
     * Cancels this download and deletes its partial file, when it is the download for fileName
     * and it has not finished yet.
     */
    public void cancelDownload(String fileName) {
        // Matched by name, so the same call can be made on every running task. A finished download
        // keeps its file.
        if (this.fileName.equals(fileName) && getStatus() != Status.FINISHED) {
            // cancel(true) interrupts the worker, and onCancelled then runs instead of
            // onPostExecute, so the delegate hears nothing more.
            cancel(true);
            // The worker may still write after this delete; doInBackground and onCancelled delete
            // the file again once it stops.
            localFile.delete();
        }
    }

    @Override
    protected void onPreExecute() {
        delegate.onStart(id, id);
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection conn = null;
        try {
            // If mkdirs fails, opening the file below throws an IOException and the task ends in
            // onFailure.
            localFile.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setConnectTimeout(ServerConfigs.CONNECT_TIMEOUT);
            conn.setReadTimeout(ServerConfigs.SESSION_TIMEOUT);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                errorMessage = "The download failed (error " + code + ").";
                return null;
            }
            int total = conn.getContentLength();
            // 0 goes out before the first byte, so the bar resets even when the length is unknown.
            publishProgress(0);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(localFile);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked before each write, so a cancelled download stops at the next chunk.
                    if (isCancelled())
                        break;
                    out.write(buffer, 0, n);
                    done += n;
                    // Without a content length the percentage stays at 0 until the end.
                    if (total > 0) {
                        // done is a long, so done * 100 cannot overflow past about 21 MB. For
                        // example, 5,000 of 20,000 bytes gives 25.
                        int percent = (int) (done * 100 / total);
                        // Only changed values go out, and 100 is held back until the whole file is
                        // written.
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            publishProgress(percent);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Covers both the break above and a cancel that arrives after the last read.
            if (isCancelled()) {
                localFile.delete();
                return null;
            }
            publishProgress(100);
            return localFile;
        } catch (IOException e) {
            // Also removes a partial file when a read or write fails midway.
            localFile.delete();
            errorMessage = "The download failed, please check your connection.";
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        delegate.onUpdate(id, id, values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null)
            delegate.onSuccess(id, id, file);
        else
            delegate.onFailure(id, id, errorMessage);
    }

    @Override
    protected void onCancelled(File file) {
        // Deletes the file again after the worker has stopped, in case it wrote after
        // cancelDownload's delete.
        localFile.delete();
    }
}
