// Stand-in for the maker's core package (com.torvomex.core_ein_des_ein): not served by the registry; a small working replacement.
package com.torvomex.core_ein_des_ein.extensions

import android.os.SystemClock
import android.view.View

const val DEFAULT_DEBOUNCE_INTERVAL_MS = 500L

/**
 * A click listener that ignores clicks coming within intervalMs of the last one it let through.
 */
fun View.setDebounceOnClickListener(
    intervalMs: Long = DEFAULT_DEBOUNCE_INTERVAL_MS,
    onClick: (View) -> Unit
) {
    var lastClickTime = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime == 0L || now - lastClickTime >= intervalMs) {
            lastClickTime = now
            onClick(view)
        }
    }
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
