package com.gallenex.ftpclient.base;

/**
 * This interface states the methods a class can implement in order to receive
 * RFC859 interpretations.
 *
 */
public interface Listener {

    void onCommunicating(Request req);

    void success(Response rep);

    void failure(Response rep);

    /**
     * Fires before the code-based callback for the same response.
     */
    void failure(Response rep, Exception ex);

    void unrecognized(Response rep);
}
