// Stand-in for Tinker (not served by any registry): the patch folder (files/tinker), its last-crash
// file, file deletion and MD5.
package com.tencent.tinker.loader.shareutil;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SharePatchFileUtil {

    public static File getPatchDirectory(Context context) {
        // files/tinker here, while Tinker puts its patch directory under the app's data directory
        // instead.
        return new File(context.getFilesDir(), "tinker");
    }

    public static File getPatchLastCrashFile(Context context) {
        return new File(getPatchDirectory(context), "tinker_last_crash");
    }

    /**
     * The trace of the last uncaught crash while a patch was loaded, or null when none was kept.
     */
    public static String checkTinkerLastUncaughtCrash(Context context) {
        File file = getPatchLastCrashFile(context);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean safeDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        return file.delete();
    }

    /**
     * Lower-case hex MD5 of the file, or null when it cannot be read.
     */
    public static String getMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
