// Stand-in for Google Play services' tasks (com.google.android.gms:play-services-tasks), not in this build: a task
// that has finished, with its result or its failure; only what the invoice scanner's analyzer calls.
package com.google.android.gms.tasks

import java.util.concurrent.ExecutionException

class Task<T> internal constructor(private val result: T?, private val failure: Exception?) {
    val isSuccessful: Boolean get() = failure == null
    fun getResult(): T? = result
    fun getException(): Exception? = failure
}

object Tasks {
    @JvmStatic
    fun <T> forResult(result: T): Task<T> = Task(result, null)

    @JvmStatic
    fun <T> forException(e: Exception): Task<T> = Task(null, e)

    /** The task's result; its failure is thrown, as Play services' Tasks.await does. */
    @JvmStatic
    fun <T> await(task: Task<T>): T {
        task.getException()?.let { throw ExecutionException(it) }
        @Suppress("UNCHECKED_CAST")
        return task.getResult() as T
    }
}
