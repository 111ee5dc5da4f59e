package net.torvomex.app.extensions

import com.huawei.hmf.tasks.Task
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Suspends until the IAP task ends and gives its result, or its failure as Result.failure.
 */
suspend fun <T> Task<T>.await(): Result<T> = suspendCancellableCoroutine { continuation ->
    addOnSuccessListener { result ->
        if (continuation.isActive) continuation.resume(Result.success(result))
    }
    addOnFailureListener { e ->
        if (continuation.isActive) continuation.resume(Result.failure(e))
    }
}
