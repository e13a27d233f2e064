// Stand-in for Firebase's Timestamp (Firebase is not served here).
package com.google.firebase

import java.util.Date

/**
 * Only the Date constructor; Firebase's Timestamp also takes seconds and nanoseconds.
 */
class Timestamp(private val date: Date) : Comparable<Timestamp> {
    fun toDate() = date
    override fun compareTo(other: Timestamp) = date.compareTo(other.date)

    companion object {
        @JvmStatic fun now() = Timestamp(Date())
    }
}
