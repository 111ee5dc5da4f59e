package net.torvomex.app.ui.speaker

import androidx.fragment.app.Fragment

/**
 * A speaker's profile, opened from a notification with the speaker's id in the "speakerId"
 * argument. The app does not define its content yet, so the screen is empty.
 */
class SpeakerProfileFragment : Fragment()
