/*
 * A WorkManager job that reads the "file_path" string from its input data, logs it and returns
 * success, so WorkManager does not retry it.
 */
package iq.alkafeel.hakeebatalsaeem

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(appContext: Context, workerParams: WorkerParameters)
    : Worker(appContext, workerParams) {
    override fun doWork(): Result {

        // Do the work here
        Log.d(TAG, "Performing long running task in scheduled job")
        val file_path = inputData.getString("file_path")
        Log.i(TAG, "I am in the Worker")
        Log.i(TAG, file_path)
        return Result.success()
    }
}
