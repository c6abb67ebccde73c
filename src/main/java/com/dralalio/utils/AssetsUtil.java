package com.dralalio.utils;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtil {

    private static final String TAG = "AssetsUtil";

    /**
     * Copies the whole stream into targetFileName, replacing any file already there. The stream
     * is closed after the copy, a failed one included. On a null target it is only
     * logged, and any exception is logged and swallowed, so the caller cannot tell whether the
     * copy worked.
     */
    public static void copyAsset(InputStream in, String targetFileName) {
        try {

            long beginTime = System.currentTimeMillis();

            if (targetFileName != null) {
                LogUtil.d(TAG, ":::copyAsset: copying file to : " + targetFileName);

                try (InputStream input = in;
                     OutputStream output = new FileOutputStream(targetFileName)) {

                    // The stream is read in chunks of at most 1024 bytes.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = input.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                    }

                    output.flush();
                }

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
