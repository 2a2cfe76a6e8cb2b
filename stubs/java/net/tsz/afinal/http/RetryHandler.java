// Stand-in for afinal's RetryHandler: retries a failed request while the attempt count is within the given number of retries.
package net.tsz.afinal.http;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

public class RetryHandler implements HttpRequestRetryHandler {

    private final int retries;

    public RetryHandler(int retries) {
        this.retries = retries;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // Retries on any IOException, while afinal's handler refuses unknown-host errors.
        return executionCount <= retries;
    }
}
