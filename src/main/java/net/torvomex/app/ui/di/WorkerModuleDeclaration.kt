package net.torvomex.app.ui.di

import net.torvomex.app.work.workers.UpdateSearchWorker
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.dsl.worker
import org.koin.core.module.Module

/**
 * Workers built by Koin's WorkManager factory; the WorkerParameters come in as the parameter.
 */
fun workerModuleDeclaration(module: Module) {
    module.worker { parameters -> UpdateSearchWorker(androidContext(), parameters.get()) }
}
