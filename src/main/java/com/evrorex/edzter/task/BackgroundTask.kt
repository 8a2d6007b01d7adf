/*
 * Runs a one-shot job on coroutines in three stages: onPreExecute on the main thread,
 * doInBackground on a dispatcher, then onPostExecute on main with its result. state moves from
 * PENDING to RUNNING to FINISHED, and execute throws once the task has left PENDING. A subclass
 * that sets isCompleted skips the post stage.
 */
package com.evrorex.edzter.task

import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BackgroundTask(val taskName: String) {
    companion object


    protected var isCompleted = false
    val logTag: String by lazy {
        // Uses the base class name, so every subclass logs under one tag and taskName tells them
        // apart.
        BackgroundTask::class.java.simpleName
    }

    var job: Job? = null

    var deferred: Deferred<*>? = null

    var state: TaskState = TaskState.PENDING

    abstract fun doInBackground(vararg params: Any): Any?

    open fun onPreExecute() {}

    open fun onPostExecute(param: Any?) {}


    /**
     * Background work runs on the shared Default dispatcher.
     */
    fun execute(vararg params: Any) {
        executeOnDispatcher(Dispatchers.Default, *params)
    }

    private fun executeOnDispatcher(dispatcher: CoroutineDispatcher, vararg params: Any) {
        when (state) {
            TaskState.PENDING -> {
                // Set before launching, so a second execute call right away throws even before any
                // work starts.
                state = TaskState.RUNNING
                GlobalScope.launch(Dispatchers.Main) {
                    job = launch(Dispatchers.Main) {
                        logMessage("$taskName onPreExecute started")

                        onPreExecute()

                        logMessage("$taskName onPreExecute finished")

                        deferred = async(dispatcher) {
                            logMessage("$taskName doInBackground started")

                            doInBackground(*params)
                        }

                    }
                    // The inner job finishes only after its async child does, so after join the
                    // deferred is set and already complete.
                    job!!.join()

                    // When isCompleted is true, state stays RUNNING, so the task still cannot be
                    // run again.
                    if (!isCompleted) {
                        withContext(Dispatchers.Main) {
                            onPostExecute(deferred!!.await())

                            logMessage("$taskName doInBackground finished")

                            state = TaskState.FINISHED
                        }
                    }
                }
            }

            TaskState.RUNNING -> throw IllegalStateException("Cannot execute task: the task is already running.")
            TaskState.FINISHED -> throw IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)")
        }
    }

    private fun logMessage(message: String) {
        Log.d(logTag, message)
    }


}
