package net.torvomex.app

import android.app.Application
import io.realm.Realm
import net.torvomex.app.data.AppData
import net.torvomex.app.di.modules.ServiceModuleDefinition
import net.torvomex.app.domain.di.useCaseModule
import net.torvomex.app.ui.di.getPresentationModule
import net.torvomex.io_database.di.localDataSourceModule
import net.torvomex.io_network.di.remoteDataSourceModule
import net.torvomex.repository.di.RepositoryModule
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.koin.workManagerFactory
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * Starts the local store and Koin with every module that the app defines.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Realm.init(this)
        startKoin {
            androidContext(this@App)
            workManagerFactory()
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
}
