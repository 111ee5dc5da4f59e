/*
 * Lists the playback speed choices in ascending order, from 0.25 to 2.0.
 */
package net.torvomex.viewdata.data.enums

enum class PlayBackSpeed(val value:Float) {
    FIRST_VALUE(0.25f),
    SECOND_VALUE(0.5f),
    THIRD_VALUE(0.75f),
    FOURTH_VALUE(1.0f),
    FIFTH_VALUE(1.25f),
    SIXTH_VALUE(1.5f),
    SEVENTH_VALUE(1.75f),
    EIGHTH_VALUE(2.0f)
}
