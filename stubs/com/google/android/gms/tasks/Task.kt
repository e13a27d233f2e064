// Stand-in for Play services' Task (not served here): already complete, listeners run at once.
package com.google.android.gms.tasks

/**
 * Has no getResult or isComplete, unlike Play services' Task.
 */
class Task<T> internal constructor(private val result: T?, private val error: Exception?) {
    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: (T) -> Unit) = apply { if (error == null) listener(result as T) }
    fun addOnFailureListener(listener: (Exception) -> Unit) = apply { error?.let(listener) }

    companion object {
        internal fun <T> of(block: () -> T): Task<T> =
            try { Task(block(), null) } catch (e: Exception) { Task(null, e) }
    }
}
