/*
 * Checks two background services. The notification switch in section 6 saves its state and queues
 * a topic operation for "news". MyWorker, run under WorkManager on a background thread, reaches
 * SUCCEEDED.
 */
package iq.alkafeel.hakeebatalsaeem

import android.widget.Switch
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    @Test
    fun notificationSwitchIsSavedAndReachesTheTopicCall() {
        val activity = openSection("6")
        val switch = activity.findViewById<Switch>(R.id.switch1)
        switch.performClick()
        // The state is saved as the string "true" or "false", not as a boolean.
        assertEquals("true", loadString("switchNotifications1", activity))
        // Firebase queues the topic operation for Google Play services, which this host lacks.
        val topics = activity.getSharedPreferences("com.google.android.gms.appid", 0)
        // The queue is read as a raw string. The first click adds an entry containing S!news, and
        // the second click adds one containing U!news.
        assertTrue(topics.getString("topic_operation_queue", "")!!.contains("S!news"))
        switch.performClick()
        assertEquals("false", loadString("switchNotifications1", activity))
        assertTrue(topics.getString("topic_operation_queue", "")!!.contains("U!news"))
    }

    @Test
    fun workerSucceedsUnderWorkManager() {
        val context = RuntimeEnvironment.getApplication()
        // One thread serves as both executors, so the worker runs off the test thread while
        // waitFor idles the main looper.
        val background = Executors.newSingleThreadExecutor()
        // WorkManager must be initialized before getInstance is called.
        WorkManager.initialize(context, Configuration.Builder().setExecutor(background).setTaskExecutor(background).build())
        val request = OneTimeWorkRequest.Builder(MyWorker::class.java)
            .setInputData(Data.Builder().putString("file_path", "hs/001001.mp3").build()).build()
        val workManager = WorkManager.getInstance(context)
        workManager.enqueue(request)
        // get() blocks on the returned future; null is treated as not done yet.
        assertTrue(waitFor { workManager.getWorkInfoById(request.id).get()?.state == WorkInfo.State.SUCCEEDED })
    }
}
