/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix;

/**
 * An error answer of the web service: its status and its body.
 */
public class NetworkError extends UaException {

    private final int mResponseCode;
    private final String mHttpResponse;

    public NetworkError(int responseCode, String httpResponse) {
        super(Code.NETWORK, "HTTP " + responseCode + ": " + httpResponse, null);
        mResponseCode = responseCode;
        mHttpResponse = httpResponse == null ? "" : httpResponse;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getHttpResponse() {
        return mHttpResponse;
    }
}
