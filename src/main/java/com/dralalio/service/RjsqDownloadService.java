/*
 * Downloads the plug-in package on the service's worker thread, streams it to a local file, checks
 * its MD5 against the configured value and reports to the UI through local broadcasts.
 * onHandleIntent sends a 0% event, runs a blocking Retrofit call and hands the body to
 * downloadFile. downloadFile writes the file and then calls onFileDownloadCompleted to verify it.
 * The final broadcast is 100 on a matching hash, or the boolean-true event on an I/O error, an
 * error status or a hash mismatch.
 */
package com.dralalio.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.common.hash.Hashing;
import com.google.common.io.Files;
import com.dralalio.model.FBReaderPluginProgressUpdateEvent;
import com.dralalio.service.retrofit.RestClient;
import com.dralalio.service.retrofit.service.DownloadFileService;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.LogUtil;
import com.dralalio.utils.ParseConfigUtil;
import com.dralalio.utils.ToastUtil;

import hugo.weaving.DebugLog;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RjsqDownloadService extends IntentService {

    public RjsqDownloadService() {
        super("Rjsq Downloading Service");
    }

    @DebugLog
    @Override
    protected void onHandleIntent(Intent workIntent) {
        // The 0% event goes out before any network work, so the UI shows a start even when the
        // request then fails.
        sendBroadcastToUpdateUI(new FBReaderPluginProgressUpdateEvent(0));

        // prepare the retrofit client for the plugin download
        Retrofit retrofit = new Retrofit.Builder().baseUrl(RestClient.BASE_SERVER).build();

        DownloadFileService downloadServiceClient = retrofit.create(DownloadFileService.class);

        Call<ResponseBody> call = downloadServiceClient.getData(AppUtil.getFbReaderPluginDownloadUrl());
        try {
            // execute() blocks the calling thread; IntentService runs this method off the main
            // thread, handling one intent at a time.
            Response<ResponseBody> response = call.execute();
            // An error status has no body: it fails like a broken connection.
            if (!response.isSuccessful()) {
                throw new IOException("plug-in download answered " + response.code());
            }
            ResponseBody body = response.body();

            // downloadFile also hashes the finished file, so a failed read, write or hash lands in
            // the catch below as well.
            downloadFile(body);
        } catch (IOException e) {
            AppUtil.logException(e);
            ToastUtil.showDebugToast(e.getMessage());
            sendBroadcastToUpdateUI(new FBReaderPluginProgressUpdateEvent(true));
        }
    }


    /**
     * The expected size comes from the config when it is positive, otherwise from Content-Length,
     * which is -1 when unknown. A size of zero or less only turns off progress reports; the
     * download still runs.
     */
    private void downloadFile(ResponseBody body) throws IOException {
        int count;
        long total = 0, fileSize;
        long downloadedPercent = 0;
        byte data[] = new byte[4096];

        if (ParseConfigUtil.getFBReaderPluginApkSize() > 0) {
            fileSize = ParseConfigUtil.getFBReaderPluginApkSize();
        } else {
            fileSize = body.contentLength();
        }

        LogUtil.d("RjsqDownloadService", "downloadFile ::: contentLength:" + fileSize);
        // Both streams, and with the input the response body, are closed on a failed read or
        // write too.
        try (InputStream input = new BufferedInputStream(body.byteStream(), 8192);
             OutputStream output = new FileOutputStream(AppUtil.getFbReaderPluginFile())) {

            // seconds is the next report threshold and rises by one per report. After a
            // five-second stall, the next reads therefore report back to back until the threshold
            // catches up with the elapsed time.
            int seconds = 1;

            long startTime = System.currentTimeMillis();
            while ((count = input.read(data)) != -1) {
                total = total + count;
                long nowTime = System.currentTimeMillis() - startTime;
                // report progress at most about once per second, and only when the size is known
                if (fileSize > 0 && nowTime > (seconds * 1000)) {
                    // Example: 3,000,000 of 10,000,000 bytes gives 3,000,000*100/10,000,000 = 30.
                    // The product is computed in long, so large files don't overflow before the
                    // division.
                    downloadedPercent = total * 100 / fileSize;
                    sendBroadcastToUpdateUI(new FBReaderPluginProgressUpdateEvent((int) downloadedPercent));
                    seconds++;
                }
                output.write(data, 0, count);
            }

            output.flush();
        }

        // Runs after try-with-resources has closed the output, so the hash covers the fully
        // written file.
        onFileDownloadCompleted();
    }

    private void sendBroadcastToUpdateUI(FBReaderPluginProgressUpdateEvent event) {
        // Receivers must register for this exact action and read the event from the
        // keyDownloadUpdate extra. LocalBroadcastManager delivers it only inside this app's
        // process.
        Intent intent = new Intent("ren.jun.suo.qiu.PROGRESS_UPDATE");
        intent.putExtra("keyDownloadUpdate", event);
        LocalBroadcastManager
                .getInstance(RjsqDownloadService.this)
                .sendBroadcast(intent);
    }

    private void onFileDownloadCompleted() throws IOException {
        String calculatedMD5 = Files.hash(AppUtil.getFbReaderPluginFile(), Hashing.md5()).toString();
        // On a mismatch the file is deleted, so a wrong package is not kept, and the failure event
        // is sent in place of 100.
        boolean isUpToDated = AppUtil.isEqual(calculatedMD5, ParseConfigUtil.getFBReaderPluginApkMd5());

        if (isUpToDated) {
            sendBroadcastToUpdateUI(new FBReaderPluginProgressUpdateEvent(100));
        } else {
            LogUtil.d("RjsqDownloadService", "onFileDownloadCompleted ::: md5 error");
            AppUtil.getFbReaderPluginFile().delete();
            sendBroadcastToUpdateUI(new FBReaderPluginProgressUpdateEvent(true));
        }
    }
}
