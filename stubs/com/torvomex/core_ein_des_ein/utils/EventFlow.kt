// Stand-in for the maker's core package (com.torvomex.core_ein_des_ein): not served by the registry; a small working replacement.
package com.torvomex.core_ein_des_ein.utils

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * One-shot events: each posted event reaches one collector once. Events posted while nobody
 * collects wait until a collector comes.
 */
class EventFlow<T> private constructor(
    private val channel: Channel<T>
) : Flow<T> by channel.receiveAsFlow() {

    constructor() : this(Channel(Channel.UNLIMITED))

    fun postEvent(event: T) {
        channel.trySend(event)
    }
}
