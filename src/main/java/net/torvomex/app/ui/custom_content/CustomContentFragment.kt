package net.torvomex.app.ui.custom_content

import androidx.fragment.app.Fragment

/**
 * A page of custom content, given by the "customContentTitle" and "customContentUrl" arguments.
 * The app does not define its content yet, so the screen is empty.
 */
class CustomContentFragment : Fragment()
