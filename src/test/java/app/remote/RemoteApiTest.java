/*
 * Tests the Retrofit interface that createApi builds, against a MockWebServer whose URL goes into
 * the remote.api.url property before each API is created and is cleared after. Each call runs
 * synchronously with execute, and takeRequest then shows what was sent: method, path and query.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.common.Status;
import app.response.FilesResponse;

import java.text.SimpleDateFormat;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Response;

public class RemoteApiTest {
    private final MockWebServer server = new MockWebServer();
    private RemoteApi api;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("remote.api.url", server.url("/").toString());
        // Built after the property is set, so requests reach this server.
        api = RemoteApi.Companion.createApi();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("remote.api.url");
        server.shutdown();
    }

    @Test
    public void getSendsItsQueryAndParsesDates() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"id\": 3, \"checksum\": \"abc\", \"updatedAt\": \"2023-04-12T09:30:00\"}"));
        FilesResponse files = api.getFileList("hash-1").execute().body();
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/signup/ext/mobile/APIV5.ashx", request.getRequestUrl().encodedPath());
        // e is fixed at 1466 and file is sent empty for the file list, while the argument travels
        // as mobilehash.
        assertEquals("1466", request.getRequestUrl().queryParameter("e"));
        assertEquals("", request.getRequestUrl().queryParameter("file"));
        assertEquals("hash-1", request.getRequestUrl().queryParameter("mobilehash"));
        assertEquals(3, files.getId());
        // The zone-less updatedAt is read in the default zone, so it formats back to the same
        // wall-clock time.
        assertEquals("2023-04-12 09:30:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(files.getUpdatedAt()));
    }

    @Test
    public void installDeviceDefaultsSendZeroCoordinates() throws Exception {
        server.enqueue(new MockResponse());
        // Mask 6 takes the defaults of the second and third arguments, which go out as 0 for long
        // and lat.
        RemoteApi.DefaultImpls.installDevice$default(api, "device-9", null, null, 6, null).execute();
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("device-9", request.getRequestUrl().queryParameter("id"));
        assertEquals("0", request.getRequestUrl().queryParameter("long"));
        assertEquals("0", request.getRequestUrl().queryParameter("lat"));
    }

    @Test
    public void responseFactoryGivesStatusAndData() {
        // Each factory sets its own Status and hands back the data it was given unchanged.
        assertEquals(Status.SUCCESS, ApiResponse.Companion.success("a").getStatus());
        assertEquals("a", ApiResponse.Companion.success("a").getData());
        assertEquals(Status.ERROR, ApiResponse.Companion.error("down", "b").getStatus());
        assertEquals("b", ApiResponse.Companion.error("down", "b").getData());
        assertEquals(Status.LOADING, ApiResponse.Companion.loading("c").getStatus());
        assertEquals("c", ApiResponse.Companion.loading("c").getData());
    }

    @Test
    public void httpErrorIsAnUnsuccessfulResponse() throws Exception {
        // A 401 comes back as an unsuccessful Response with its code, not as an exception.
        server.enqueue(new MockResponse().setResponseCode(401));
        Response<?> response = api.getSettings("unknown").execute();
        assertFalse(response.isSuccessful());
        assertEquals(401, response.code());
    }
}
