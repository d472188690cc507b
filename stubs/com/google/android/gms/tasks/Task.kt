// Stand-in for Play services' Task, already complete when made: a listener added later runs on its
// executor (the main thread when none is given) with the result or the exception.
package com.google.android.gms.tasks

import java.util.concurrent.Executor

class Task<T> private constructor(private val result: T?, private val exception: Exception?) {
    fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in T>): Task<T> {
        @Suppress("UNCHECKED_CAST")
        if (exception == null) executor.execute { listener.onSuccess(result as T) }
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        val error = exception
        if (error != null) TaskExecutors.MAIN_THREAD.execute { listener.onFailure(error) }
        return this
    }

    companion object {
        @JvmStatic
        fun <T> forResult(result: T): Task<T> = Task(result, null)

        @JvmStatic
        fun <T> forException(exception: Exception): Task<T> = Task(null, exception)
    }
}
