package app.download;

import android.content.Context;

import java.net.HttpURLConnection;

/**
 * The primary client (wake lock held during the call) with its own connect and read timeouts in
 * place of the html_connection_timeout and html_read_timeout resources.
 */
public class TimeoutApiClient extends StreamLoader {

    private final int connectTimeoutMillis;
    private final long readTimeoutMillis;

    private TimeoutApiClient(int connectTimeoutMillis, long readTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
    }

    public static TimeoutApiClient getInstance(int connectTimeoutMillis, long readTimeoutMillis) {
        return new TimeoutApiClient(connectTimeoutMillis, readTimeoutMillis);
    }

    @Override
    protected HttpURLConnection openConnection(Context context, String strWebApiName) {
        HttpURLConnection connection = super.openConnection(context, strWebApiName);
        connection.setConnectTimeout(connectTimeoutMillis);
        connection.setReadTimeout((int) readTimeoutMillis);
        return connection;
    }
}
