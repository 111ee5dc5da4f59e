package net.torvomex.viewdata.data.enums

/**
 * Video qualities offered in the quality dialog; each value is the frame height, which the player
 * compares numerically with the qualities an extraction returns.
 */
enum class Quality(val value: String?) {
    Q240("240"),
    Q360("360"),
    Q480("480"),
    Q720("720"),
    Q1080("1080");

    companion object {
        /**
         * The labels in declaration order, lowest quality first.
         */
        fun toArray(): Array<String?> = values().map { it.value }.toTypedArray()
    }
}
