package com.drareren.fenvebex.eccn2023

import android.app.Application
import androidx.work.Configuration
import io.realm.Realm

/** Initialises Realm at start; WorkManager initialises itself from here on first use. */
class K4App : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        Realm.init(this)
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
