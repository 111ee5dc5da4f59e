package net.torvomex.app.data.enums

/**
 * Sent to ExoPlayerService with its bind intent: what the player is bound for.
 */
enum class MediaIntentType {
    POST,
    PLAY_LIST
}
