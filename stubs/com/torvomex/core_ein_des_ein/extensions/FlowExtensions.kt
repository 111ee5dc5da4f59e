// Stand-in for the maker's core package (com.torvomex.core_ein_des_ein): not served by the registry; a small working replacement.
package com.torvomex.core_ein_des_ein.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collects a state flow in this scope (for example a lifecycleScope) until the scope ends.
 */
fun <T> CoroutineScope.observe(flow: Flow<T>, action: (T) -> Unit): Job = launch {
    flow.collect { action(it) }
}

/**
 * Collects an event flow in this scope; each event is handled once.
 */
fun <T> CoroutineScope.observeEvent(flow: Flow<T>, action: (T) -> Unit): Job = launch {
    flow.collect { action(it) }
}
