/*
 * Registers the app's service classes in a Koin module as singletons, each built through its
 * constructor with the constructor's dependencies resolved by Koin. Being a Function1, it does
 * nothing until invoked with the target module, and all six registrations happen in that one call.
 */
package net.torvomex.app.di.modules

import net.torvomex.app.utils.services.ApkDownloadService
import net.torvomex.app.utils.services.ChromeCastService
import net.torvomex.app.utils.services.ConnectivityService
import net.torvomex.app.utils.services.DownloadService
import net.torvomex.app.utils.services.RemoteConfigUpdateService
import net.torvomex.app.utils.services.advertising.AdvertisingService
import net.torvomex.app.utils.services.advertising.IAdvertisingService

import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf

internal object ServiceModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.singleOf(::ChromeCastService)

        // Also resolvable through its interface
        module.singleOf(::AdvertisingService) { bind<IAdvertisingService>() }

        module.singleOf(::ConnectivityService)

        module.singleOf(::DownloadService)

        module.singleOf(::RemoteConfigUpdateService)

        module.singleOf(::ApkDownloadService)
    }
}
