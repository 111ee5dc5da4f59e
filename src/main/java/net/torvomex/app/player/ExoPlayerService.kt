package net.torvomex.app.player

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.audio.AudioAttributes
import net.torvomex.app.data.enums.MediaIntentType
import net.torvomex.app.ui.post.PostFragment

/**
 * Bound service that owns the app's one player, so playback survives the screens that show it.
 * The player is created with the service, which lets the saved playback speed be applied before
 * any media is set; initializePlayer only replaces the media list and leaves preparing and
 * starting to the caller.
 */
class ExoPlayerService : Service() {

    inner class LocalBinder : Binder() {
        fun getService(): ExoPlayerService = this@ExoPlayerService
    }

    private val binder = LocalBinder()

    var player: ExoPlayer? = null
        private set

    /**
     * What the service was last bound for: a single post or a playlist.
     */
    var mediaIntentType: MediaIntentType? = null
        private set

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    override fun onCreate() {
        super.onCreate()
        player = ExoPlayer.Builder(this).build().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .build(),
                true
            )
        }
    }

    override fun onBind(intent: Intent): IBinder {
        mediaIntentType = intent.getSerializableExtra(PostFragment.MEDIA_INTENT_TYPE) as? MediaIntentType
        return binder
    }

    fun initializePlayer(mediaList: List<MediaData>) {
        player?.setMediaItems(mediaList.map { it.toMediaItem() })
    }

    private fun MediaData.toMediaItem(): MediaItem {
        val metadata = MediaMetadata.Builder()
            .setTitle(title)
            .setArtist(subtitle)
            .setDescription(description)
            .setArtworkUri(imageUrl?.let { Uri.parse(it) })
            .build()
        return MediaItem.Builder()
            .setMediaId(id.toString())
            .setUri(url)
            .setMediaMetadata(metadata)
            .build()
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }
}
