// Stand-in for the HMS task type (com.huawei.hmf.tasks): not served by the registry; every task is handed out already finished.
package com.huawei.hmf.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

/**
 * A finished task: it holds either a result or the exception that ended it. Listeners added to it
 * run at once on the calling thread.
 */
class Task<T> private constructor(private val value: T?, val exception: Exception?) {

    val isComplete: Boolean get() = true

    val isCanceled: Boolean get() = false

    val isSuccessful: Boolean get() = exception == null

    /**
     * Throws the failure wrapped in an IllegalStateException when the task failed.
     */
    @Suppress("UNCHECKED_CAST")
    val result: T
        get() {
            exception?.let { throw IllegalStateException(it) }
            return value as T
        }

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        if (isSuccessful) listener.onSuccess(result)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        exception?.let { listener.onFailure(it) }
        return this
    }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }

    companion object {
        fun <T> fromResult(value: T): Task<T> = Task(value, null)

        fun <T> fromException(exception: Exception): Task<T> = Task(null, exception)
    }
}
