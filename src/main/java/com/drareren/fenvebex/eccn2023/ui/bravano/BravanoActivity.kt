/*
 * Builds the exhibitors screen from Realm through BravanoViewModel and keeps its list and progress
 * view in step with the view model's LiveData. It wires the search bar to filter by firm. After
 * the first refresh it enqueues the reference, settings, profile and exhibitor downloads.
 */
package com.drareren.fenvebex.eccn2023.ui.bravano

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.ComponentActivity
import androidx.work.WorkManager
import app.bravano.BravanoViewModel
import app.model.Exhibitor
import com.drareren.fenvebex.eccn2023.services.sync.worker.DownloadSettingsWorker
import com.drareren.fenvebex.eccn2023.services.sync.worker.DownloadUpdateReferenceWorker
import com.drareren.fenvebex.eccn2023.services.sync.worker.DownloadUserProfileWorker
import com.drareren.fenvebex.eccn2023.ui.widgets.SearchView
import io.realm.Realm
import resources.R

/** The exhibitors screen, and the app's start: it shows the stored exhibitors and starts the sync. */
class BravanoActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bravano)
        val workManager = WorkManager.getInstance(this)
        // Realm.getDefaultInstance depends on Realm.init having run, which K4App does in its
        // onCreate.
        val viewModel = BravanoViewModel(Realm.getDefaultInstance(), workManager)

        val rows = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        // requireViewById throws rather than returning null if the layout lacks the view.
        requireViewById<ListView>(R.id.exhibitors).adapter = rows
        viewModel.bravano.observe(this) { update ->
            rows.clear()
            // Each row reads "firm (TYPE)". A null firm gives an empty name, and a type name with
            // no matching Type prints null, for example " (null)".
            rows.addAll(update.list.map { "${it.firm ?: ""} (${it.type})" })
        }
        val progress = requireViewById<View>(R.id.progress)
        // The progress view takes space only while working is true.
        viewModel.working.observe(this) { working -> progress.visibility = if (working) View.VISIBLE else View.GONE }

        // One chip per Exhibitor.Type in declaration order, and one filter per chip built on the
        // same Type object, which SearchView needs to match them.
        val types = Exhibitor.Type.values().map { SearchView.SearchFilter.Type(it.name) }
        val searchView = requireViewById<SearchView>(R.id.search)
        searchView.setTypes(types, types.map { SearchView.SearchFilter(it) })
        searchView.setSearchCallback(object : SearchView.SearchCallback {
            // Both typing and the search action apply only the text, as the firm filter.
            override fun onTextChanged(text: String) = viewModel.applyFirmFilter(text)
            override fun onSearch(text: String, filters: List<SearchView.SearchFilter>) = viewModel.applyFirmFilter(text)
        })
        viewModel.refresh()

        DownloadUpdateReferenceWorker.enqueue(workManager, false)
        DownloadSettingsWorker.enqueue(false, false, workManager)
        DownloadUserProfileWorker.enqueue(workManager)
        viewModel.enqueueDownload(false)
    }
}
