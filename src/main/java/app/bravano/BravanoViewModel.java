/*
 * Keeps a list of exhibitors that is sorted, optionally filtered by firm, and grouped by type,
 * along with a flag that shows whether the exhibitor download is running. The constructor
 * subscribes to WorkManager jobs with the download tag and turns their state into the working
 * flag. applyFirmFilter starts an asynchronous Realm query, and its change listener,
 * onBravanoChanged, rebuilds the list each time the results change and publishes it with the Realm
 * change set. Only the listener of the most recent query stays attached, so the firm filter passed
 * last decides what getBravano emits.
 */
package app.bravano;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.drareren.fenvebex.eccn2023.services.sync.worker.DownloadBravanoWorker;

import app.contacts.TextNormalizer;
import app.data.ListUpdate;
import app.model.Exhibitor;
import app.work.WorkInfoMapper;
import app.work.WorkState;

import io.realm.OrderedCollectionChangeSet;
import io.realm.RealmResults;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Holds the exhibitor list, filtered by firm and grouped by type, and the
 * running state of the exhibitor download.
 */
public final class BravanoViewModel extends ViewModel {
    /**
     * Written only from the WorkManager observer and exposed read-only through working.
     */
    private final MediatorLiveData<Boolean> workingState = new MediatorLiveData<>();
    private final LiveData<Boolean> working = workingState;
    private final Realm realm;
    private final WorkManager workManager;
    /**
     * Holds each rebuilt list together with the change set that caused it, and is exposed
     * read-only through bravano.
     */
    private final MutableLiveData<ListUpdate<Exhibitor>> bravanoSource = new MutableLiveData<>();
    private final LiveData<ListUpdate<Exhibitor>> bravano = bravanoSource;
    /**
     * The live query behind the list. It stays null until applyFirmFilter first runs, and each
     * later call replaces it.
     */
    private RealmResults<Exhibitor> exhibitors;

    public BravanoViewModel(Realm realm, WorkManager workManager) {
        super();

        this.realm = realm;
        this.workManager = workManager;

        // Observes every job with this tag, so a new enqueue shows up here without observing
        // again.
        LiveData<List<WorkInfo>> workInfos = workManager.getWorkInfosByTagLiveData("DownloadBravanoWorker-Tag");
        // Mirrors the state of the first download job into the working flag
        workingState.addSource(workInfos, workInfoList -> {
            // An empty list, meaning no job has been enqueued yet, leaves the flag at its previous
            // value, which starts out unset.
            if (!workInfoList.isEmpty()) {
                // Only the first job with the tag is considered, even when several are listed.
                WorkInfo workInfo = workInfoList.get(0);
                WorkState<String> state = WorkInfoMapper.toWorkState(workInfo);
                Boolean isWorking;
                if (state instanceof WorkState.Error) {
                    isWorking = false;
                } else if (Intrinsics.areEqual(state, WorkState.Loading.INSTANCE)) {
                    isWorking = true;
                } else {
                    // Any other WorkState returns early, so the flag keeps its last value instead
                    // of being reset.
                    if (!(state instanceof WorkState.Success)) {
                        return;
                    }

                    isWorking = false;
                }

                workingState.setValue(isWorking);
            }
        });
    }

    /**
     * Runs on every delivery from the Realm query for the filter it captured. It logs the distinct
     * type names, applies the firm filter, groups the result by type, and publishes it.
     */
    private static void onBravanoChanged(String firmFilter, BravanoViewModel viewModel,
            RealmResults<Exhibitor> results, OrderedCollectionChangeSet changeSet) {
        // With no filter, the whole result set is grouped, still in the firm order of the query.
        List<Exhibitor> filtered = results;
        Collection<String> types = new ArrayList<>(results.size());
        for (Exhibitor exhibitor : results) {
            types.add(exhibitor.getTypeName());
        }
        // The distinct type names are only logged and do not affect the list that is published.
        Iterator<String> typeIterator = CollectionsKt.distinct(types).iterator();
        while (typeIterator.hasNext()) {
            Log.d("Marek", "type=" + typeIterator.next());
        }
        // A null or empty filter skips filtering.
        if (firmFilter != null && firmFilter.length() != 0) {
            ArrayList<Exhibitor> matching = new ArrayList<>();
            for (Exhibitor exhibitor : results) {
                String firm = exhibitor.getFirm();
                // A missing firm is replaced by an empty string so that normalize is never given
                // null.
                if (firm == null) {
                    firm = "";
                }
                // A match is kept when the normalized firm contains the normalized filter, with
                // case ignored.
                if (StringsKt.contains(TextNormalizer.normalize(firm), TextNormalizer.normalize(firmFilter), true)) {
                    matching.add(exhibitor);
                }
            }
            filtered = matching;
        }
        // Groups by type in enum order, each group sorted by firm
        ArrayList<Exhibitor> sorted = new ArrayList<>();
        // The list follows the declaration order of Exhibitor.Type. An exhibitor whose getType()
        // returns null matches no constant and is left out.
        for (Exhibitor.Type type : Exhibitor.Type.values()) {
            Collection<Exhibitor> ofType = new ArrayList<>();
            for (Exhibitor exhibitor : filtered) {
                if (exhibitor.getType() == type) {
                    ofType.add(exhibitor);
                }
            }
            // sortedWith is stable, so exhibitors of one type with equal firms keep the order the
            // query gave them.
            sorted.addAll(CollectionsKt.sortedWith(ofType, new ExhibitorNameComparator()));
        }
        // LiveData.setValue must be called on the main thread, so this listener has to be
        // delivered there.
        viewModel.bravanoSource.setValue(new ListUpdate<>(sorted, changeSet));
    }

    public final void enqueueDownload(boolean forceDownload) {
        // forceDownload is passed as both of the first two arguments of enqueue.
        DownloadBravanoWorker.Companion.enqueue(forceDownload, forceDownload, this.workManager);
    }

    public final LiveData<ListUpdate<Exhibitor>> getBravano() {
        return this.bravano;
    }

    public final LiveData<Boolean> getWorking() {
        return this.working;
    }

    /**
     * Reruns the query with no firm filter, so every exhibitor is shown again.
     */
    public final void refresh() {
        applyFirmFilter(null);
    }

    /**
     * Bit 1 of mask marks an omitted firmFilter, which becomes null. For example, mask 1 clears
     * the filter, while mask 0 keeps the given one.
     */
    public static void applyFirmFilter$default(BravanoViewModel viewModel, String firmFilter, int mask, Object marker) {
        viewModel.applyFirmFilter((mask & 1) != 0 ? null : firmFilter);
    }

    public final void applyFirmFilter(String firmFilter) {
        // The listener of an earlier filter is removed, so only the latest filter updates the list.
        if (this.exhibitors != null) {
            this.exhibitors.removeAllChangeListeners();
        }
        // findAllAsync returns at once, and rows reach the list only through the listener added
        // next, sorted by firm.
        this.exhibitors = this.realm.where(Exhibitor.class).sort("firm").findAllAsync();
        // The lambda captures firmFilter, so every later change to the results is filtered by the
        // same text until applyFirmFilter runs again.
        this.exhibitors.addChangeListener((results, changeSet) -> onBravanoChanged(firmFilter, this, results, changeSet));
    }
}
