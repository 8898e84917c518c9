package com.rennemex.talkeng_conversation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;

import com.rennemex.talkeng_conversation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap borders and a small image cache in context.getCacheDir()/thumb.
 */
public class ProcessBitmap {

    /**
     * Returns a copy of src inside a 2dp frame: accent colour when focused, main colour otherwise.
     */
    public static Bitmap addBorder(Context context, Bitmap src, boolean isFocus) {
        // For example, at 3x density the border is 6px, so a 100x100 source becomes 112x112.
        int border = (int) AppConstants.convertDpToPixel(2, context);
        Bitmap output = Bitmap.createBitmap(src.getWidth() + border * 2, src.getHeight() + border * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Fills the whole output. The source drawn over it leaves the colour only in the frame and
        // under any transparent pixels of the source.
        canvas.drawColor(ContextCompat.getColor(context, isFocus ? R.color.accent_color : R.color.main_color));
        canvas.drawBitmap(src, border, border, null);
        return output;
    }

    /**
     * The system may clear the cache dir when storage runs low, so a saved image can later be
     * gone.
     */
    private File cacheFolder(Context context) {
        return new File(context.getCacheDir(), "thumb");
    }

    /**
     * The cached file with this name, or null when it has not been saved.
     */
    public File checkImageOnLocal(Context context, String fileName) {
        File f = new File(cacheFolder(context), fileName);
        return f.exists() ? f : null;
    }

    /**
     * Writes bm as a PNG under fileName in the folder checkImageOnLocal reads.
     */
    public void saveImage(Context context, String fileName, Bitmap bm) throws IOException {
        File folder = cacheFolder(context);
        // If mkdirs fails, the FileOutputStream below throws, and the IOException goes to the
        // caller.
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, fileName));
        try {
            // PNG is lossless, so the quality argument has no effect. An existing file of that
            // name is overwritten.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
