package com.ixleza.imaging.webcontrols.capture.authentication;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Credentials that a capture handler sends with its requests to the back end.
 */
public interface AuthenticationSession {

    /**Adds this session's credentials to a request before it is sent.
     */
    void authenticate(HttpURLConnection connection) throws IOException;
}
