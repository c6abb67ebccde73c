// Stand-in for FileDownloader's OkHttp3 connection (cn.dreamtobe, not served by any registry):
// FileDownloader's connection done with an OkHttp 3 call.
package cn.dreamtobe.filedownloader;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3Connection implements FileDownloadConnection {
    private final OkHttpClient mClient;
    private final Request.Builder mRequestBuilder;
    private Request mRequest;
    private Response mResponse;

    public OkHttp3Connection(String url, OkHttpClient client) {
        mClient = client;
        mRequestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        mRequestBuilder.addHeader(name, value);
    }

    /**
     * False: FileDownloader adds the Range header itself through addHeader.
     */
    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (mResponse == null) {
            throw new IOException("The request has not been executed");
        }
        return mResponse.body().byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (mRequest == null) {
            mRequest = mRequestBuilder.build();
        }
        return mRequest.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return mResponse == null ? null : mResponse.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return mResponse == null ? null : mResponse.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        mRequestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        mRequest = mRequestBuilder.build();
        mResponse = mClient.newCall(mRequest).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (mResponse == null) {
            throw new IOException("The request has not been executed");
        }
        return mResponse.code();
    }

    /**
     * Closes the response, which gives its connection back to OkHttp.
     */
    @Override
    public void ending() {
        if (mResponse != null) {
            mResponse.close();
        }
        mRequest = null;
        mResponse = null;
    }

    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private final OkHttpClient mClient;

        public Creator(OkHttpClient.Builder builder) {
            mClient = builder.build();
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            return new OkHttp3Connection(url, mClient);
        }
    }
}
