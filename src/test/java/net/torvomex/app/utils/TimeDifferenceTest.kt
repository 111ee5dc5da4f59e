package net.torvomex.app.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The menu refresh (3 hours) and the rating prompt (7 days) count whole units, rounded down.
 */
class TimeDifferenceTest {

    private val start = 1_700_000_000_000L
    private val hour = 3_600_000L
    private val day = 24 * hour

    @Test
    fun hoursAreWholeAndRoundedDown() {
        assertEquals(2L, getDifferenceBetweenTimeInHours(start, start + 3 * hour - 60_000))
        assertEquals(3L, getDifferenceBetweenTimeInHours(start, start + 3 * hour))
        // A menu time never saved (0) counts as long ago, so the first load refreshes.
        assertTrue(getDifferenceBetweenTimeInHours(0L, start) >= 3)
    }

    @Test
    fun daysAreWholeAndRoundedDown() {
        assertEquals(6L, getDifferenceBetweenDates(start, start + 7 * day - 1))
        assertEquals(7L, getDifferenceBetweenDates(start, start + 7 * day))
        // "Later" pressed on day 10 is due again on day 17.
        assertEquals(7L, getDifferenceBetweenDates(start + 10 * day, start + 17 * day + hour))
    }
}
