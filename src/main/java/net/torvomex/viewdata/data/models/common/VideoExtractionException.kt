package net.torvomex.viewdata.data.models.common

/**
 * Thrown when the stream URLs of a post's media can't be extracted; the post itself may still be
 * shown.
 */
class VideoExtractionException(
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)
