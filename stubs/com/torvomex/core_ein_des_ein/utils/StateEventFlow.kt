// Stand-in for the maker's core package (com.torvomex.core_ein_des_ein): not served by the registry; a small working replacement.
package com.torvomex.core_ein_des_ein.utils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A state that holds its latest value: a new collector gets the current value first.
 */
class StateEventFlow<T> private constructor(
    private val state: MutableStateFlow<T>
) : StateFlow<T> by state {

    constructor(initial: T) : this(MutableStateFlow(initial))

    fun postState(value: T) {
        state.value = value
    }
}
