/*
 * Runs BravanoActivity under Robolectric against a local BackendServer and prints the exhibitor
 * rows once the sync has run. The server URL, the stored access token and a test WorkManager must
 * all be in place before the activity is built, because its onCreate enqueues the downloads at
 * once. The test then polls the four unique jobs and idles the main looper between polls until all
 * of them have finished.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import backend.BackendServer;

import com.drareren.fenvebex.eccn2023.ui.bravano.BravanoActivity;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resources.R;

/**
 * Starts the app in Robolectric against the backend stand-in over stubs/sample, as an attendee who
 * has signed in, lets the queued sync run and prints what the exhibitors screen shows. No test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(Paths.get("stubs/sample"), 0);
        System.setProperty("remote.api.url", backend.url());
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the token is stored before the activity is built.
        context.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit()
            .putString("accessToken", "sample-attendee").commit();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());

        BravanoActivity activity = Robolectric.buildActivity(BravanoActivity.class).setup().get();
        WorkManager workManager = WorkManager.getInstance(context);
        // Polls at most 100 times, 50 ms apart (about 5 s of sleeping). An empty result counts as
        // finished, so the loop stops at once if none of the four names was enqueued.
        for (int i = 0; i < 100 && !allFinished(workManager.getWorkInfos(WorkQuery.fromUniqueWorkNames(Arrays.asList(
                "update-reference-work", "settings-work", "download-profile-work", "bravano-work"))).get()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle lets anything posted by the final job reach the list.
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = activity.findViewById(R.id.exhibitors);
        System.out.println("Exhibitors screen:");
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            System.out.println("  " + rows.getAdapter().getItem(i));
        }
        backend.stop();
    }

    /**
     * True when every job has succeeded, failed or cancelled, and also for an empty list.
     */
    private static boolean allFinished(List<WorkInfo> infos) {
        for (WorkInfo info : infos) {
            if (!info.getState().isFinished()) {
                return false;
            }
        }
        return true;
    }
}
