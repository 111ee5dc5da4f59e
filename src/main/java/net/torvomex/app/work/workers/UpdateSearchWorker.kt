package net.torvomex.app.work.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import net.torvomex.app.data.AppData
import net.torvomex.repository.repositories.SearchRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Fetches the search data from the server into the local search store. MainActivity schedules it
 * daily and at once when the store is empty.
 */
class UpdateSearchWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val searchRepository: SearchRepository by inject()

    private val appData: AppData by inject()

    override suspend fun doWork(): ListenableWorker.Result {
        return try {
            searchRepository.updateSearchData(appData.getAuthorizationToken(), appData.getAuthorizationRole())
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            Timber.e(e)
            // A failed fetch (for example offline) is tried again later.
            ListenableWorker.Result.retry()
        }
    }
}
