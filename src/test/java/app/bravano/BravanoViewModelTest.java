/*
 * Tests the exhibitor view model and screen against the default Realm and a MockWebServer whose
 * URL goes into the remote.api.url property and is cleared after each test. The dispatcher answers
 * 404 to every file but bravano and holds each bravano request until the release latch opens, so a
 * test can watch the working flag while a download is in flight. Each test starts with no stored
 * exhibitors, and store() commits one row and idles the main looper so Realm change notifications
 * reach observers before the next line.
 */
package app.bravano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.data.ListUpdate;
import app.model.Exhibitor;

import com.drareren.fenvebex.eccn2023.ui.bravano.BravanoActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resources.R;

@RunWith(RobolectricTestRunner.class)
public class BravanoViewModelTest {
    private final MockWebServer server = new MockWebServer();
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * The reply to the held bravano request; a download test sets it before enqueueing, and it
     * stays 404 otherwise.
     */
    private MockResponse bravanoReply = new MockResponse().setResponseCode(404);
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!"bravano".equals(request.getRequestUrl().queryParameter("file"))) {
                    return new MockResponse().setResponseCode(404);
                }
                // This waits on the server's dispatch thread, not the test thread, and tearDown
                // opens the latch so a request still held cannot keep shutdown waiting.
                release.await();
                return bravanoReply;
            }
        });
        server.start();
        System.setProperty("remote.api.url", server.url("/").toString());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(Exhibitor.class);
        realm.commitTransaction();
    }

    @After
    public void tearDown() throws Exception {
        release.countDown();
        System.clearProperty("remote.api.url");
        server.shutdown();
    }

    private static void store(String firm, String typeName) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(new Exhibitor(firm, typeName));
        realm.commitTransaction();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The synchronous executor runs work inline on the caller; the download tests need the
     * background thread, since inline the held request would block the test thread before it could
     * open the latch.
     */
    private BravanoViewModel viewModel(boolean synchronous) {
        Configuration.Builder configuration = new Configuration.Builder()
            .setExecutor(synchronous ? new SynchronousExecutor() : Executors.newSingleThreadExecutor());
        WorkManagerTestInitHelper.initializeTestWorkManager(context, configuration.build());
        return new BravanoViewModel(Realm.getDefaultInstance(), WorkManager.getInstance(context));
    }

    @Test
    public void exhibitorsAreFilteredGroupedAndSorted() {
        store("Zeta Muller", "sponsor");
        store("Müller Diagnostics", "EXHIBITOR");
        store("Alpha Müller AG", "SPONSOR");
        store("Muller Press", "PRESS");
        store("Borealis", "EXHIBITOR");
        BravanoViewModel viewModel = viewModel(true);
        List<String> firms = new ArrayList<>();
        List<ListUpdate<Exhibitor>> updates = new ArrayList<>();
        viewModel.getBravano().observeForever(update -> {
            updates.add(update);
            firms.clear();
            for (Exhibitor exhibitor : update.getList()) {
                firms.add(exhibitor.getFirm());
            }
        });
        viewModel.applyFirmFilter("MULLER");
        shadowOf(Looper.getMainLooper()).idle();
        // Sponsors come before exhibitors, each ordered by firm; the type and the MULLER match
        // both ignore case, and the match also takes Müller.
        assertEquals(List.of("Alpha Müller AG", "Zeta Muller", "Müller Diagnostics"), firms);
        // The new row shows up under the same filter without another call, delivered by the idle
        // inside store.
        store("Muller Cardio", "EXHIBITOR");
        assertEquals(List.of("Alpha Müller AG", "Zeta Muller", "Muller Cardio", "Müller Diagnostics"), firms);
        // refresh drops the firm filter, so every typed exhibitor returns.
        viewModel.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        // every exhibitor with a type: "Muller Press" has none
        assertEquals(5, firms.size());
        updates.clear();
        store("Borealis Two", "EXHIBITOR");
        // only the latest filter's listener is left
        assertEquals(1, updates.size());
    }

    /**
     * Returns the successive distinct values of working while one bravano download is held and
     * then released.
     */
    private List<Boolean> workingWhileDownloading(MockResponse reply) throws Exception {
        bravanoReply = reply;
        BravanoViewModel viewModel = viewModel(false);
        List<Boolean> working = new ArrayList<>();
        viewModel.getWorking().observeForever(value -> {
            // Records changes only: true, true, false is kept as true, false.
            if (working.isEmpty() || working.get(working.size() - 1) != value) {
                working.add(value);
            }
        });
        viewModel.enqueueDownload(false);
        // Polls up to 200 times 20 ms apart, about four seconds, for working to rise while the
        // request is still held.
        for (int i = 0; i < 200 && !working.contains(true); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Only now is the reply sent, so working can fall.
        release.countDown();
        for (int i = 0; i < 200 && working.get(working.size() - 1); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return working;
    }

    @Test
    public void workingFollowsASucceededDownload() throws Exception {
        assertEquals(List.of(true, false), workingWhileDownloading(new MockResponse().setBody("[]")));
    }

    /**
     * A 500 must bring working back to false just as a success does.
     */
    @Test
    public void workingFollowsAFailedDownload() throws Exception {
        assertEquals(List.of(true, false), workingWhileDownloading(new MockResponse().setResponseCode(500)));
    }

    @Test
    public void launcherShowsTheStoredExhibitors() {
        store(null, "EXHIBITOR");
        store("Atlas Imaging", "SPONSOR");
        // Opened at once so any bravano request made for the screen is answered, with 404, instead
        // of held.
        release.countDown();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        BravanoActivity activity = Robolectric.buildActivity(BravanoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = activity.findViewById(R.id.exhibitors);
        assertEquals(2, rows.getAdapter().getCount());
        // Rows read as firm with its type in brackets, sponsor first; a null firm shows as an
        // empty name.
        assertEquals("Atlas Imaging (SPONSOR)", rows.getAdapter().getItem(0));
        assertEquals(" (EXHIBITOR)", rows.getAdapter().getItem(1));
    }
}
