/*
 * Initializes Realm, then starts Koin with the data, network, repository, service and use-case
 * modules and an AppData single, and adds the presentation module in a second modules call. It
 * also supplies the WorkManager configuration, so workers are created through Koin's worker
 * factory and can receive injected dependencies.
 */
package net.torvomex.app

import android.app.Application
import androidx.work.Configuration
import io.realm.Realm
import net.torvomex.app.data.AppData
import net.torvomex.app.di.modules.ServiceModuleDefinition
import net.torvomex.app.domain.di.useCaseModule
import net.torvomex.app.ui.di.getPresentationModule
import net.torvomex.io_database.di.localDataSourceModule
import net.torvomex.io_network.di.remoteDataSourceModule
import net.torvomex.repository.di.RepositoryModule
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.factory.KoinWorkerFactory
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * Starts the local store and Koin with every module that the app defines.
 */
class App : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        // Realm.init runs before startKoin, so it has happened before any Koin definition is
        // created.
        Realm.init(this)
        startKoin {
            androidContext(this@App)
            modules(
                localDataSourceModule,
                remoteDataSourceModule,
                module { RepositoryModule(this) },
                module { ServiceModuleDefinition(this) },
                useCaseModule,
                module { single { AppData(androidContext()) } }
            )
            modules(getPresentationModule())
        }
    }

    /** WorkManager starts on first use with this configuration, so workers are built through Koin. */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(KoinWorkerFactory()).build()
}
