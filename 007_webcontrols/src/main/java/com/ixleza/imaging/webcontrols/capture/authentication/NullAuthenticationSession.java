package com.ixleza.imaging.webcontrols.capture.authentication;

import java.net.HttpURLConnection;

/**
 * Session for a back end that allows anonymous access: requests go out without credentials.
 */
public class NullAuthenticationSession implements AuthenticationSession {

    public void authenticate(HttpURLConnection connection) {
        // anonymous access: there are no credentials to add
    }
}
