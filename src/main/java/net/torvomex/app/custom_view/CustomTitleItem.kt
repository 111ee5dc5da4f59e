package net.torvomex.app.custom_view

import com.mikepenz.materialdrawer.model.SectionDrawerItem

/**
 * A section title in the drawer (with the section's divider above it). It is not clickable, so
 * its random identifier is never dispatched.
 */
class CustomTitleItem : SectionDrawerItem()
