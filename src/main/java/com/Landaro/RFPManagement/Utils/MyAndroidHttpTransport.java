/*
 * Subclass of the ksoap2 HTTP transport that only forwards a URL and a timeout to its parent.
 */
package com.Landaro.RFPManagement.Utils;

import org.ksoap2.transport.HttpTransportSE;

public class MyAndroidHttpTransport extends HttpTransportSE {

    public MyAndroidHttpTransport(String url, int timeout) {
        super(url, timeout);
    }
}
