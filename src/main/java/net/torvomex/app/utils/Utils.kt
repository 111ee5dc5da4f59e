@file:JvmName("Utils")

package net.torvomex.app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.text.HtmlCompat
import net.torvomex.app.utils.ura.UniversalRecyclerViewAdapter
import java.util.concurrent.TimeUnit

/**
 * Opens url in a browser tab (Custom Tabs where a browser offers them).
 */
fun Context.openTab(url: String) {
    val intent = CustomTabsIntent.Builder().build()
    if (this !is android.app.Activity) intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.launchUrl(this, Uri.parse(url))
}

@JvmName("openTabIn")
fun openTab(context: Context, url: String) = context.openTab(url)

/**
 * HTML (titles and texts from the server, with entities and tags) as styled text.
 */
fun String.toSpanned(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * Null gives empty text.
 */
@JvmName("toSpannedOf")
fun toSpanned(html: String?): Spanned = (html ?: "").toSpanned()

/**
 * Whole hours from `from` to `to` (millis), rounded down: 2 h 59 min counts as 2.
 */
fun getDifferenceBetweenTimeInHours(from: Long, to: Long): Long =
    TimeUnit.MILLISECONDS.toHours(to - from)

/**
 * Whole days from `from` to `to` (millis), rounded down: 6 days 23 h count as 6.
 */
fun getDifferenceBetweenDates(from: Long, to: Long): Long =
    TimeUnit.MILLISECONDS.toDays(to - from)

/**
 * Starts the app again from its launcher activity on a fresh task, so every screen is rebuilt
 * with the current settings.
 */
fun Context.restart() {
    val launchIntent = packageManager.getLaunchIntentForPackage(packageName) ?: return
    startActivity(Intent.makeRestartActivityTask(launchIntent.component))
}

/**
 * Removes the item at position and tells the list; -1 (no such item) changes nothing.
 */
fun UniversalRecyclerViewAdapter<*, *>.removeToPosition(position: Int) {
    if (position < 0 || position >= data.size) return
    data.removeAt(position)
    notifyItemRemoved(position)
}

@JvmName("removeToPositionIn")
fun removeToPosition(adapter: UniversalRecyclerViewAdapter<*, *>, position: Int) =
    adapter.removeToPosition(position)

/**
 * Appends items at the end of the adapter's list.
 */
fun <T> addRange(adapter: UniversalRecyclerViewAdapter<T, *>, items: List<T>) {
    val start = adapter.data.size
    adapter.data.addAll(items)
    adapter.notifyItemRangeInserted(start, items.size)
}
