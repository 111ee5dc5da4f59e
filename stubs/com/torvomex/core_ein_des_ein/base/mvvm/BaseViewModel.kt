// Stand-in for the maker's core package (com.torvomex.core_ein_des_ein): not served by the registry; a small working replacement.
package com.torvomex.core_ein_des_ein.base.mvvm

import androidx.lifecycle.ViewModel
import com.torvomex.core_ein_des_ein.utils.StateEventFlow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Base of the view models: execute runs one job of the screen.
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * True while a job started with showLoading runs.
     */
    val loadingState = StateEventFlow(false)

    /**
     * Launches block in scope. With showLoading, loadingState is true until it ends. A failure
     * is logged and ends the job, so it never reaches the scope.
     */
    fun execute(
        scope: CoroutineScope,
        showLoading: Boolean,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launch {
        if (showLoading) loadingState.postState(true)
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e)
        } finally {
            if (showLoading) loadingState.postState(false)
        }
    }
}
