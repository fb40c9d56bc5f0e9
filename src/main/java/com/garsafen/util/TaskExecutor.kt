/*
 * Runs submitted Runnables on one process-wide pool of three threads, which is created lazily on
 * first use of INSTANCE.
 */
package com.garsafen.util

import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

class TaskExecutor private constructor() {

    private val executor: ThreadPoolExecutor =
        Executors.newFixedThreadPool(3) as ThreadPoolExecutor

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        /**
         * Volatile plus the second null check under the lock stop two threads from each building a
         * pool.
         */
        @Volatile
        private var instance: TaskExecutor? = null

        val INSTANCE: TaskExecutor
            get() {
                if (instance == null) {
                    synchronized(TaskExecutor::class.java) {
                        if (instance == null) {
                            instance = TaskExecutor()
                        }
                    }
                }
                return instance!!
            }
    }
}
