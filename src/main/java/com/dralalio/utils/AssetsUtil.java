package com.dralalio.utils;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtil {

    private static final String TAG = "AssetsUtil";

    /**
     * Copies the whole stream into tofile, replacing any file already there. The stream named
     * filename is closed after a successful copy. On a null target it is only logged, and any
     * exception is logged and swallowed, so the caller cannot tell whether the copy worked.
     */
    public static void copyAsset(InputStream filename, String tofile) {
        try {

            long beginTime = System.currentTimeMillis();

            if (tofile != null) {
                LogUtil.d(TAG, ":::copyAsset: copying file to : " + tofile);

                OutputStream output = null;

                output = new FileOutputStream(tofile);

                // The stream is read in chunks of at most 1024 bytes.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = filename.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }

                filename.close();
                output.flush();
                output.close();

                Log.v("Zipper", ":::copyAsset: cost time : " + (System.currentTimeMillis() - beginTime));

            } else {
                Log.e("copyAsset", ":::copyAsset:no target file  ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, ":::copyAsset:" + e.getMessage());
        }
    }
}
