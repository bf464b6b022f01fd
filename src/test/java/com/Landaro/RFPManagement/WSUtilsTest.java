/*
 * Calls WSUtils and checks three reply shapes, then points both proxy port properties at a port
 * that was just closed so the calls cannot connect, and checks that they then give null or an
 * empty result instead of throwing.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.*;

import com.Landaro.RFPManagement.Utils.WSUtils;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;

/** Reply shapes the app's jobs do not already carry: a list of strings, records read as text, and a call that gets no reply. */
public class WSUtilsTest extends AppTestBase {

    @Test
    public void listOfStringsAndFailedCalls() throws Exception {
        assertEquals(Arrays.asList("Signed Contract 4472.pdf"),
                WSUtils.getAttchPhotoFileNames("1A2B3C4D5E6F708185257C2000010002"));
        assertEquals("teal truck", WSUtils.getPasswordHint("vendor1"));
        // issue 18 find 20: the picture info records come back as text
        assertNotNull(WSUtils.gatherImageInfo("1A2B3C4D5E6F708185257C2000010002"));

        // Binding port 0 takes any free port, and closing the socket at once leaves nothing
        // listening there, so later connections to it fail.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed)); // the stand-in no longer answers
        System.setProperty("https.proxyPort", String.valueOf(closed));
        assertNull(WSUtils.getPasswordHint("vendor1"));
        assertNull(WSUtils.getAttchPhotoFileNames("1A2B3C4D5E6F708185257C2000010002"));
        assertTrue(WSUtils.verifyUser("vendor1", "rfp-pass1").isEmpty());
    }
}
