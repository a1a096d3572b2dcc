/*
 * Opens the surah list and single surahs through the same taps a user makes, and checks the
 * bundled data and the player bar's layout. openSurahList and openSurah are shared with
 * QuranPagesTest; the path needs the storage permission, the aya table and indexOfLoaded at 0,
 * which openSurahList sets up itself.
 */
package iq.alkafeel.hakeebatalsaeem

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.quraan.QSorahDisplayFragment
import iq.alkafeel.hakeebatalsaeem.quraan.indexOfLoaded
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Opens the surah list as a user does: section "2", the Quran item, the recited khatma. */
fun openSurahList(): SectionsActivity {
    // Builds the aya table that the launcher builds in onCreate.
    Downloader().downloadLinksMaking()
    indexOfLoaded = 0
    // Granted first, since without it the khatma only requests it and toasts.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val activity = openSection("2")
    rows(activity.findViewById(R.id.rv_quraan))[0].findViewById<Button>(R.id.fatwa_item_btn).performClick()
    // The first tap opens the Quran list; the second, on the same list view now holding new rows,
    // opens the khatma.
    rows(activity.findViewById(R.id.rv_quraan))[0].findViewById<Button>(R.id.fatwa_item_btn).performClick()
    idle()
    return activity
}

/** Opens surah [index] (0-based) from the surah list. */
fun openSurah(index: Int): SectionsActivity {
    val activity = openSurahList()
    val list = activity.findViewById<RecyclerView>(R.id.rv_quran_display)
    // Scrolling binds the row; rows are matched by their index button showing index + 1, because
    // child positions of a scrolled list do not follow adapter positions.
    list.scrollToPosition(index)
    rows(list).first { it.findViewById<Button>(R.id.surah_index_btn).text == "${index + 1}" }
        .findViewById<FrameLayout>(R.id.aya_layout_btn).performClick()
    idle()
    return activity
}

@RunWith(RobolectricTestRunner::class)
class QuranTest {
    /**
     * Saving 1 keeps the first-visit hint from opening over the page.
     */
    @Before
    fun dismissHint() = saveInt(1, "meaning_alert", RuntimeEnvironment.getApplication())

    @Test
    fun surahListShowsTheBundledSurahs() {
        val activity = openSurahList()
        val list = activity.findViewById<RecyclerView>(R.id.rv_quran_display)
        assertEquals(114, list.adapter!!.itemCount)
        assertEquals("الفاتحة", rows(list)[0].findViewById<TextView>(R.id.aya_txt).text)
    }

    @Test
    fun surahPageShowsItsAyahs() {
        val activity = openSurah(1)
        assertEquals(QSorahDisplayFragment::class.java, activity.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
        assertEquals("البقرة", activity.findViewById<TextView>(R.id.surah_header_txt).text)
        val ayahs = activity.findViewById<RecyclerView>(R.id.rv_surah_display)
        // Surah index 1 has 286 ayas.
        assertEquals(286, ayahs.adapter!!.itemCount)
        assertEquals("الٓمٓ", rows(ayahs)[0].findViewById<TextView>(R.id.aya_txt).text)
    }

    @Test
    fun playerBarKeepsItsArrowOnScreenAndItsTimesApart() {
        val activity = openSurah(0)
        val screen = activity.window.decorView.height
        fun view(id: Int) = activity.findViewById<View>(id)
        // A view counts as on screen when its top on screen plus its height is within the window's
        // height.
        fun onScreen(id: Int) = IntArray(2).also { view(id).getLocationOnScreen(it) }[1] + view(id).height <= screen
        // One second of main-looper time lets pending posted work run before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(onScreen(R.id.drawer_out_btn))

        // The arrow opens the drawer, after which every view of the player bar must be on screen.
        view(R.id.drawer_out_btn).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val bar = listOf(R.id.drawer_out_btn, R.id.ply_btn, R.id.mute_btn, R.id.progressBar, R.id.sound_length_txt, R.id.sound_full_length_txt)
        assertTrue(bar.all { onScreen(it) })
        val (now, full) = listOf(view(R.id.sound_length_txt), view(R.id.sound_full_length_txt))
        assertTrue(maxOf(now.left - full.right, full.left - now.right) > 0)
    }
}
