/*
 * Tests recitation in a section screen under Robolectric. Each test writes mp3 files for chosen
 * ayas into a temporary folder, opens surah 0 and waits while the app downloads and plays them in
 * the background. The folder is served over HTTP through the JVM proxy settings, so the app's own
 * requests reach it. recite also registers a one-second duration with ShadowMediaPlayer for each
 * aya, so the shadow player can play it. serve runs before every test and stop after it, and the
 * checks read the kept files, the shared mediaPlayer and playedAudioIndex, and the toasts shown.
 */
package iq.alkafeel.hakeebatalsaeem

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import iq.alkafeel.hakeebatalsaeem.quraan.mediaPlayer
import iq.alkafeel.hakeebatalsaeem.quraan.playedAudioIndex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecitationTest {
    /**
     * Its root is the folder the server answers from, and a request path picks a file under it, so
     * recite's quran/reciter layout decides which URLs succeed.
     */
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: HttpServer

    /** Where a downloaded aya is kept: the app's Documents folder, under hs/. */
    private fun kept(name: String) = File(RuntimeEnvironment.getApplication()
        .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "hs/$name.mp3")

    /** Puts the ayas of surah [sura] on the recitation server, each a one-second recording. */
    private fun recite(sura: Int, ayas: Iterable<Int>) {
        val reciter = File(folder.root, "quran/reciter").apply { mkdirs() }
        for (aya in ayas) {
            // Example: sura 1, aya 7 gives 1007, written as "001007"; an aya above 999 would run
            // into the next sura's numbers.
            val name = "%06d".format(sura * 1000 + aya)
            reciter.resolve("$name.mp3").writeText("aya $name")
            // The media info is keyed by the kept local path, not the served one, because playback
            // is expected to open the kept copy; 1000 is the duration in milliseconds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept(name).absolutePath), ShadowMediaPlayer.MediaInfo(1000, 0))
        }
    }

    @Before
    fun serve() {
        // Storage must read as mounted before any screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        saveInt(1, "meaning_alert", RuntimeEnvironment.getApplication())
        // The server listens on a free port, and the proxy properties stay set until stop clears
        // them.
        server = serveThroughProxy(folder.root)
    }

    @After
    fun stop() {
        // Screens close first, then the server and proxy properties go, so the next test starts
        // without either.
        closeSections()
        stopServing(server)
    }

    /** Long-presses aya [index] and taps the drawer's recitation button. */
    private fun reciteFrom(activity: SectionsActivity, index: Int) {
        // rows lays the list out so that row [index] exists to be pressed.
        rows(activity.findViewById(R.id.rv_surah_display))[index].findViewById<View>(R.id.aya_layout_btn).performLongClick()
        activity.findViewById<View>(R.id.play_all_btn).performClick()
    }

    @Test
    fun recitationDownloadsEachAyaThenPlaysItAndTheNext() {
        recite(1, 1..7)
        val activity = openSurah(0)
        reciteFrom(activity, 0)
        // Both the download and playback must be done; waitFor gives up after 20 seconds.
        assertTrue(waitFor { kept("001001").exists() && mediaPlayer!!.isPlaying })
        assertEquals("aya 001001", kept("001001").readText())

        // Advancing the main looper 1100 ms passes the one-second duration set in recite, so the
        // clip completes and aya index 1 is fetched and played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(waitFor { playedAudioIndex == 1 && kept("001002").exists() && mediaPlayer!!.isPlaying })

        // The lower button pauses and resumes in place.
        val play = activity.findViewById<Button>(R.id.ply_btn)
        play.performClick()
        assertTrue(!mediaPlayer!!.isPlaying)
        play.performClick()
        assertTrue(mediaPlayer!!.isPlaying)
        // The 1000 ms duration from recite shows as one second.
        assertEquals("00 : 01", activity.findViewById<TextView>(R.id.sound_full_length_txt).text.toString())

        activity.findViewById<Button>(R.id.mute_btn).performClick()
        assertEquals(0f, shadowOf(mediaPlayer).leftVolume)
        val seek = activity.findViewById<SeekBar>(R.id.progressBar).apply { progress = 600 }
        // Setting progress in code does not call onStopTrackingTouch, so the listener is called by
        // hand; 600 is read back as a position in milliseconds.
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        idle()
        // The clip plays on: a frame may pass between the seek and the read.
        assertTrue(mediaPlayer!!.currentPosition in 600..650)

        // Sent to the background and back, the screen plays again.
        launched.last().pause().stop().restart().resume()
        play.performClick()
        assertTrue(waitFor { mediaPlayer!!.isPlaying })
    }

    @Test
    fun aFailedDownloadToasts() {
        // Aya 1 is left off the server, so its request gets a 404.
        recite(1, 2..7)
        reciteFrom(openSurah(0), 0)
        assertTrue(waitFor { ShadowToast.showedToast("حصل خطأ مؤقت بتحميل المادة الصوتية") })
        assertTrue(ShadowToast.showedToast("حصل خطأ في تحميل الملف"))
        // Nothing is kept to be taken later for the aya.
        assertFalse(kept("001001").exists())
    }

    @Test
    fun downloadAllFetchesEveryAyaOfTheSurahAndGoesOnPastAFailure() {
        // The list is 1, 2, 4, 5, 6, 7; aya 3 answers 404.
        recite(1, (1..7) - 3)
        val activity = openSurah(0)
        // The action bar button only shows the frame, and tapping the frame starts the downloads.
        aBar.instance.actionbarDownloadAllBtn.performClick()
        val frame = activity.findViewById<View>(R.id.download_all_frame)
        assertEquals(View.VISIBLE, frame.visibility)
        frame.performClick()
        val progress = activity.findViewById<TextView>(R.id.download_percent_txt)
        // Whitespace is collapsed before comparing. The count reaches 7 although one aya fails, so
        // the counter counts attempts.
        assertTrue(waitFor { progress.text.replace(Regex("\\s+"), " ") == "7 / 7" })
        // The "00100" prefix fits only single-digit ayas.
        assertTrue(((1..7) - 3).all { kept("00100$it").readText() == "aya 00100$it" })
        assertTrue(ShadowToast.showedToast("حصل خطأ في تحميل الملف"))
        assertTrue(ShadowToast.showedToast("تم تحميل جميع الآيات"))
    }
}
