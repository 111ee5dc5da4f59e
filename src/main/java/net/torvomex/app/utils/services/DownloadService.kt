package net.torvomex.app.utils.services

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Downloads media through the system DownloadManager into the public Downloads folder, and emits
 * the download id on downloadedEvent when one of its own downloads completes.
 */
class DownloadService(private val context: Context) {

    private val enqueued = mutableSetOf<Long>()

    private val _downloadedEvent = MutableSharedFlow<Long>(extraBufferCapacity = 1)
    val downloadedEvent: SharedFlow<Long> = _downloadedEvent.asSharedFlow()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            if (enqueued.remove(id)) {
                _downloadedEvent.tryEmit(id)
            }
        }
    }

    private var receiverRegistered = false

    /**
     * The file is named after the post's name and keeps the extension of the URL's path.
     */
    fun downloadFile(url: String?, name: String?): Long {
        val uri = Uri.parse(url)
        val extension = uri.lastPathSegment?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }
        val baseName = (name ?: uri.lastPathSegment ?: "download").replace(Regex("[\\\\/:*?\"<>|]"), "_")
        val fileName = if (extension != null) "$baseName.$extension" else baseName

        val request = DownloadManager.Request(uri)
            .setTitle(name ?: fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

        registerReceiverOnce()
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        return manager.enqueue(request).also { enqueued.add(it) }
    }

    private fun registerReceiverOnce() {
        if (!receiverRegistered) {
            ContextCompat.registerReceiver(
                context.applicationContext,
                receiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                ContextCompat.RECEIVER_EXPORTED
            )
            receiverRegistered = true
        }
    }
}
