/*
 * Asks the REST client for a file name the backend does not know and expects RestException with
 * the text File not found. fail() turns a normal return into a test failure.
 */
package com.pelnonix.schoolinfocore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelnonix.schoolinfocore.AppRun;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RestErrorHandlerTest extends AppRun {

    // a refused call reaches its caller as a RestException with the server's message
    @Test
    public void refusedCallCarriesServerMessage() throws Exception {
        openSchool(SCHOOL, true);
        try {
            RestService_.getInstance_(RuntimeEnvironment.getApplication()).instance().getFile("no-such-file");
            fail();
        } catch (RestException e) {
            assertEquals("File not found", e.getMessage());
        }
    }
}
