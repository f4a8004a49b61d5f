/*
 * Runs the download workers on a test WorkManager against a MockWebServer and the default Realm.
 * The dispatcher appends each request's file name to files in arrival order and answers from
 * replies, so a test can check both what was stored and which downloads ran. Tests enqueue through
 * a worker's companion, wait on the unique work with finalState, then read SharedPreferences and
 * Realm directly. Each test starts without stored AppSettings or exhibitors, and signIn writes the
 * access token straight into the credentials file that SettingsAccess reads.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.model.AppSettings;
import app.model.Exhibitor;
import app.model.UserProfile;

import com.google.firebase.messaging.FirebaseMessaging;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadWorkersTest {
    private final MockWebServer server = new MockWebServer();
    /** Replies by the request's file parameter ("identity" for the attendee identity); 404 otherwise. */
    private final Map<String, MockResponse> replies = new HashMap<>();
    private final List<String> files = new ArrayList<>();
    private Context context;
    private WorkManager workManager;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Attendee requests are keyed by path as identity, every other request by its file
                // parameter, which is empty for the reference download.
                String file = request.getPath().contains("Attendee.ashx") ? "identity" : request.getRequestUrl().queryParameter("file");
                files.add(file);
                // Unknown names, and known names with no reply, get a fresh 404.
                return replies.getOrDefault(file, new MockResponse().setResponseCode(404));
            }
        });
        server.start();
        System.setProperty("remote.api.url", server.url("/").toString());
        context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        workManager = WorkManager.getInstance(context);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Both tables are emptied so rows from an earlier test cannot satisfy the counts.
        realm.delete(AppSettings.class);
        realm.delete(Exhibitor.class);
        realm.commitTransaction();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("remote.api.url");
        server.shutdown();
    }

    private void signIn() {
        context.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit().putString("accessToken", "token-1").commit();
    }

    /** FAILED when any work of the unique work failed, once all of it has finished. */
    private WorkInfo.State finalState(String uniqueWork) throws Exception {
        // Polls up to 200 times 20 ms apart, idling the main looper each round, and fails after
        // about four seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork(uniqueWork).get();
            // allMatch holds on an empty list, so a name with no work reports SUCCEEDED at once.
            if (infos.stream().allMatch(info -> info.getState().isFinished())) {
                return infos.stream().anyMatch(info -> info.getState() == WorkInfo.State.FAILED)
                    ? WorkInfo.State.FAILED : WorkInfo.State.SUCCEEDED;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(uniqueWork + " did not finish");
    }

    private <E extends RealmObject> List<E> stored(Class<E> type) {
        // An async query returns before loading; the idle lets it load, so callers read filled
        // results.
        RealmResults<E> results = Realm.getDefaultInstance().where(type).findAllAsync();
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    @Test
    public void settingsAreNotRequestedWhenStoredAndNothingIsPending() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(new AppSettings());
        realm.commitTransaction();
        // Both flags false with a row already stored: the work succeeds without any request.
        DownloadSettingsWorker.Companion.enqueue(false, false, workManager);
        assertEquals(WorkInfo.State.SUCCEEDED, finalState("settings-work"));
        assertTrue(files.isEmpty());
    }

    @Test
    public void settingsRefreshDownloadsAndStores() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        AppSettings old = realm.copyToRealm(new AppSettings());
        realm.commitTransaction();
        signIn();
        replies.put("settings", new MockResponse().setBody("{}"));
        // The first flag true downloads even with a row stored, and the reply replaces it, leaving
        // one row.
        DownloadSettingsWorker.Companion.enqueue(true, false, workManager);
        assertEquals(WorkInfo.State.SUCCEEDED, finalState("settings-work"));
        // The stored access token is sent as mobilehash.
        assertEquals("token-1", server.takeRequest().getRequestUrl().queryParameter("mobilehash"));
        assertEquals(1, stored(AppSettings.class).size());
        assertNotSame(old, stored(AppSettings.class).get(0));
    }

    @Test
    public void settingsHttpErrorFailsAndStoresNothing() throws Exception {
        // No token is stored here, and a 500 fails the work and leaves no settings row.
        replies.put("settings", new MockResponse().setResponseCode(500));
        DownloadSettingsWorker.Companion.enqueue(true, false, workManager);
        assertEquals(WorkInfo.State.FAILED, finalState("settings-work"));
        assertTrue(stored(AppSettings.class).isEmpty());
    }

    @Test
    public void referenceIsSavedAndTheChainGoesOnUntilAFailure() throws Exception {
        signIn();
        // The reference is served for an empty file name; its fields go one by one into the
        // preferences file.
        replies.put("", new MockResponse().setBody("{\"id\": 7, \"checksum\": \"c0ffee\", \"updatedAt\": \"2023-04-12T09:30:00\", "
            + "\"size\": 2048, \"title\": \"ECCN\", \"kind\": \"dataset\", \"path\": \"/d\", \"label\": \"April\", \"enabled\": true, \"flag\": 1}"));
        replies.put("abstracts", new MockResponse().setBody("{}"));
        DownloadUpdateReferenceWorker.Companion.enqueue(workManager, false);
        // The reference and abstracts steps succeed, but the chain as a whole ends FAILED.
        assertEquals(WorkInfo.State.FAILED, finalState("update-reference-work"));
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        assertEquals(7, preferences.getInt("version", 0));
        assertEquals("c0ffee", preferences.getString("checksum", null));
        // size arrives as a JSON number and is stored as a long.
        assertEquals(2048L, preferences.getLong("size", 0));
        assertEquals("April", preferences.getString("label", null));
        assertTrue(preferences.getBoolean("enabled", false));
        // Raised because c0ffee differs from the checksum stored before this save.
        assertTrue(preferences.getBoolean("needsSync", false));
        // beacons answers 404, so messages and the later downloads never run
        assertEquals(List.of("", "abstracts", "beacons"), files);
    }

    @Test
    public void referenceFailureStopsTheChain() throws Exception {
        // No replies are set, so the reference gets 404 and no later step asks for anything.
        DownloadUpdateReferenceWorker.Companion.enqueue(workManager, false);
        assertEquals(WorkInfo.State.FAILED, finalState("update-reference-work"));
        assertEquals(List.of(""), files);
    }

    @Test
    public void profileWithoutTokenFailsWithoutRequest() throws Exception {
        // Without a stored token the worker fails before any request, identity included.
        DownloadUserProfileWorker.Companion.enqueue(workManager);
        assertEquals(WorkInfo.State.FAILED, finalState("download-profile-work"));
        assertTrue(files.isEmpty());
    }

    @Test
    public void profileIsSavedInCredentialsAndRealm() throws Exception {
        signIn();
        replies.put("identity", new MockResponse().setBody("{\"id\": \"A-1\", \"email\": \"ada@example.org\", \"firstName\": \"Ada\", "
            + "\"lastName\": \"Lovelace\", \"company\": \"Engines\", \"phone\": \"123\", \"city\": \"London\", \"tags\": [\"speaker\"]}"));
        // Run twice to show that a second download still leaves a single profile row.
        for (int i = 0; i < 2; i++) {
            DownloadUserProfileWorker.Companion.enqueue(workManager);
            assertEquals(WorkInfo.State.SUCCEEDED, finalState("download-profile-work"));
        }
        // The first recorded request: the access token goes as signhash and the messaging token as
        // token.
        RecordedRequest request = server.takeRequest();
        assertEquals("token-1", request.getRequestUrl().queryParameter("signhash"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), request.getRequestUrl().queryParameter("token"));
        SharedPreferences credentials = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
        assertEquals("Lovelace", credentials.getString("lastName", null));
        // The tag list is kept as a string set in credentials and also in the Realm profile.
        assertEquals(Set.of("speaker"), credentials.getStringSet("tags", null));
        List<UserProfile> profiles = stored(UserProfile.class);
        assertEquals(1, profiles.size());
        assertEquals("A-1", profiles.get(0).getId());
        assertTrue(profiles.get(0).getTags().contains("speaker"));
    }

    @Test
    public void bravanoRestartReplacesStoredExhibitors() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(new Exhibitor("Old Firm", "SPONSOR"));
        realm.commitTransaction();
        signIn();
        replies.put("bravano", new MockResponse().setBody("[{\"firm\": \"Atlas\", \"typeName\": \"exhibitor\"}]"));
        // The first flag true restarts: the old exhibitor is removed and the lowercase typeName is
        // read as the EXHIBITOR type.
        DownloadBravanoWorker.Companion.enqueue(true, false, workManager);
        assertEquals(WorkInfo.State.SUCCEEDED, finalState("bravano-work"));
        List<Exhibitor> exhibitors = stored(Exhibitor.class);
        assertEquals(1, exhibitors.size());
        assertEquals("Atlas", exhibitors.get(0).getFirm());
        assertEquals(Exhibitor.Type.EXHIBITOR, exhibitors.get(0).getType());
        // The work can also be found by the DownloadBravanoWorker-Tag tag.
        assertFalse(workManager.getWorkInfosByTag("DownloadBravanoWorker-Tag").get().isEmpty());
    }
}
