package net.torvomex.viewdata.data.enums

/**
 * Menu entries built into the app rather than sent by the API, keyed by their navigation tag.
 */
enum class DefaultMenuItemType(val value: String) {
    MENU_ITEM_HOME("menu_item_home");

    companion object {
        fun contains(value: String?): Boolean = from(value) != null

        /**
         * The entry with exactly this tag, or null when the tag is not a default one.
         */
        fun from(value: String?): DefaultMenuItemType? = values().firstOrNull { it.value == value }
    }
}
