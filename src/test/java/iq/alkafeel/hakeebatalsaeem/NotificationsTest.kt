/*
 * Serves a notifications JSON file through a local HTTP server from a temporary folder, launches
 * the app and waits for the network results. publish writes the file before launch, so each test
 * controls what the launcher's request receives; the checks cover the three-item preview, an empty
 * answer, getData, jsonReading's callback and failure toast, and the notifications section.
 */
package iq.alkafeel.hakeebatalsaeem

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import iq.alkafeel.hakeebatalsaeem.settings.notificationListArr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: HttpServer
    /**
     * One hour in milliseconds.
     */
    private val hour = 3600_000L

    private fun publish(vararg items: Pair<String, Long>) {
        val now = System.currentTimeMillis()
        // Each item's id is its index and its time is now minus its age, sent as a string: an age
        // of 90 * 60_000 gives now - 5_400_000.
        val json = items.mapIndexed { i, (title, ago) ->
            """{"id": "$i", "title": "$title", "content": "نص $title", "time_ms": "${now - ago}"}"""
        }.joinToString(",", "[", "]")
        // Written under hakeebat/notifications.json in the folder the server is given.
        File(folder.root, "hakeebat").apply { mkdirs() }.resolve("notifications.json").writeText(json)
    }

    @Before
    fun serve() {
        // The list is global and would otherwise keep the previous test's items.
        notificationListArr.clear()
        server = serveThroughProxy(folder.root)
    }

    @After
    fun stop() = stopServing(server)

    @Test
    fun mainScreenShowsTheThreeLatest() {
        // The preview is expected to show the first three items in published order, and the
        // fourth, an hour old, is left out; the item 25 hours old reads as 1, and 90 minutes,
        // under two hours, stays in minutes.
        publish("أ" to 90 * 60_000L, "ب" to 25 * hour, "ج" to 2 * 60_000L, "د" to hour)
        val activity = launchApp()
        val preview = activity.findViewById<View>(R.id.not_main_container)
        assertTrue(waitFor { preview.visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.not_main_button_container).visibility)
        assertEquals("نص ب", activity.findViewById<TextView>(R.id.not_content_txt2).text.toString())
        // The preview's wording: days from one, hours and minutes from two.
        assertEquals(listOf(" قبل 90 دقيقة ", " قبل 1 يوم ", " قبل 2 دقيقة "),
            listOf(R.id.not_time_txt1, R.id.not_time_txt2, R.id.not_time_txt3).map { activity.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun anEmptyAnswerHidesThePreviewAndToasts() {
        // With no items the file holds an empty array, which ends in the connection-error toast.
        publish()
        val activity = launchApp()
        assertTrue(waitFor { ShadowToast.showedToast("حصل خطأ بالاتصال بالانترنت") })
        // The preview is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.not_main_container).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.not_main_button_container).visibility)
    }

    @Test
    fun getDataFillsTheListAndTheThreeTitles() {
        publish("أ" to 2 * hour, "ب" to 5 * 60_000L, "ج" to 25 * hour)
        val activity = launchApp()
        assertTrue(waitFor { notificationListArr.size == 3 })
        // Both the list and the third title are emptied so the waits below pass only on getData's
        // own result.
        notificationListArr.clear()
        activity.findViewById<TextView>(R.id.not_title_txt3).text = ""

        GetServerNotificationsInfo().getData()
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.not_title_txt3).text.isNotEmpty() })
        // Items keep the server's order; here the item 25 hours old keeps the figure 25, where the
        // launcher preview turned that age into 1.
        assertEquals(listOf("أ", "ب", "ج"), notificationListArr.map { it.title })
        // The preview's wording: a unit is used once more than one of it has passed.
        assertEquals(listOf("2 ساعة ", "5 دقيقة ", "25 ساعة "), notificationListArr.map { it.time })
    }

    @Test
    fun jsonReadingHandsTheBodyToTheCallbackOrToastsItsFailure() {
        publish("أ" to hour)
        val activity = launchApp()
        var body = ""
        // The callback receives the raw response body.
        jsonReading(SERVER_URL, { body = it }, activity)
        assertTrue(waitFor { body.isNotEmpty() })
        assertTrue(body.contains("\"title\": \"أ\""))

        stopServing(server)
        // A server that is started and at once stopped makes the request fail.
        server = serveThroughProxy(folder.root).also { it.stop(0) }
        jsonReading(SERVER_URL, { body = "called" }, activity)
        assertTrue(waitFor { ShadowToast.showedToast(activity.getString(R.string.netword_error)) })
        assertTrue(body != "called")
    }

    @Test
    fun notificationsSectionListsThem() {
        publish("أ" to hour, "ب" to 2 * hour)
        launchApp()
        assertTrue(waitFor { notificationListArr.size == 2 })
        // Opened after the list is filled, the section shows the titles in order.
        val activity = openSection("7")
        val titles = rows(activity.findViewById<RecyclerView>(R.id.rv_notifications))
            .map { it.findViewById<TextView>(R.id.not_title_txt).text.toString() }
        assertEquals(listOf("أ", "ب"), titles)
    }
}
