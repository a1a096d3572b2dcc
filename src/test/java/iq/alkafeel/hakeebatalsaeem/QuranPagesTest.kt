/*
 * Drives the Quran screens: the Quran sub-list with its khatma, text and tadaburat items, the
 * first-visit hint kept in the "meaning_alert" setting, the long-press drawer on an aya with
 * meaning, copy and share, and bookmarks kept in four parallel saved lists. Because these settings
 * and marks are saved, each test first puts "meaning_alert" in the state it needs.
 */
package iq.alkafeel.hakeebatalsaeem

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.quraan.QSorahDisplayFragment
import iq.alkafeel.hakeebatalsaeem.quraan.QuranDisplayFragment
import iq.alkafeel.hakeebatalsaeem.quraan.indexOfLoaded
import iq.alkafeel.hakeebatalsaeem.quraan.marksAyaIndex
import iq.alkafeel.hakeebatalsaeem.quraan.marksSurahIndex
import iq.alkafeel.hakeebatalsaeem.quraan.marksTitles
import iq.alkafeel.hakeebatalsaeem.quraan.markscontents
import iq.alkafeel.hakeebatalsaeem.quraan.playedAudioIndex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuranPagesTest {
    /**
     * Read on each use, through a getter.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() = closeSections()

    /**
     * Opens section "2" and taps its first item, which leaves the list holding the khatma, the
     * text and the tadaburat items at 0, 1 and 2.
     */
    private fun quranList(): SectionsActivity {
        val activity = openSection("2")
        rows(activity.findViewById(R.id.rv_quraan))[0].findViewById<Button>(R.id.fatwa_item_btn).performClick()
        return activity
    }

    private fun quranItem(activity: SectionsActivity, index: Int) =
        rows(activity.findViewById(R.id.rv_quraan))[index].findViewById<Button>(R.id.fatwa_item_btn).performClick()

    @Test
    fun khatmaAsksForStorageAndOpensOnceGranted() {
        val activity = quranList()
        quranItem(activity, 0)
        // Without the storage permission the khatma item requests it and toasts instead of
        // opening.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        assertEquals("حصل خطأ يرجى التأكد من اعطاء السماحية لقراءة الذاكرة", ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        quranItem(activity, 0)
        idle()
        // After the grant the same tap opens the display fragment; idle lets its transaction run.
        assertEquals(QuranDisplayFragment::class.java, activity.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
    }

    @Test
    fun quranAndItraTextAndTheThirtyTadaburat() {
        val activity = quranList()
        quranItem(activity, 1)
        val text = media(activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView())
        assertEquals(4, text.size)
        // Index 2 is the second part's text, after the first text and its share button.
        assertTrue((text[2] as TextView).text.startsWith("القرآن والعترة"))

        activity.onBackPressed()
        idle()
        quranItem(activity, 2)
        val images = media(activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView())
        // Sixty views are thirty images, each followed by its share button.
        assertEquals(60, images.size)
        assertEquals("تدبرات قرآنية", aBar.instance.actionBarTitle.text)
    }

    @Test
    fun firstVisitHintIsShownUntilAccepted() {
        // 0 marks the hint as not yet seen; saveInt takes the value first, unlike loadInt.
        saveInt(0, "meaning_alert", app)
        openSurah(0)
        val hint = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertTrue(hint.isShowing)
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Accepting the hint saves 1, so it is not shown again.
        assertEquals(1, loadInt("meaning_alert", app, 0))
    }

    @Test
    fun longPressOpensTheDrawerWithMeaningCopyAndShare() {
        // With 1 saved no hint opens, so the latest dialog is the meaning one.
        saveInt(1, "meaning_alert", app)
        val activity = openSurah(0)
        val ayahs = rows(activity.findViewById(R.id.rv_surah_display))
        // Row 1 is the second aya of the first surah; a long press opens the drawer and shows the
        // dimmer.
        ayahs[1].findViewById<View>(R.id.aya_layout_btn).performLongClick()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dimmer_view).visibility)

        activity.findViewById<View>(R.id.meaning_btn).performClick()
        val meaning = ShadowDialog.getLatestDialog() as Dialog
        // One line for each word of the aya: the word, a colon and its meaning.
        assertEquals("الحمد: الثناء بالجميل\nلله: مستحق لله وحده\nرب: المالك المدبر المربي\nالعالمين: جميع الخلق",
            meaning.findViewById<TextView>(R.id.meaning_txt).text.toString())
        meaning.findViewById<View>(R.id.meaning_dismiss_btn).performClick()
        assertFalse(meaning.isShowing)

        activity.findViewById<View>(R.id.copy_btn).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // getFullSora takes the surah's number counted from 1, while openSurah takes its index
        // from 0; ayas in the returned list are indexed from 0.
        val aya2 = DBHelper(app).getFullSora(1)[1].ayaText
        // The meaning is not taken for the sajda, which the bundled data leaves empty.
        assertEquals(listOf("", ""), DBHelper(app).let { listOf(it.getFullSora(1)[1].sajda, it.getAllAyas()[1].sajda) })
        assertEquals(aya2, clipboard.primaryClip!!.getItemAt(0).text)

        activity.findViewById<View>(R.id.share_sura_btn).performClick()
        val chooser = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text begins with the aya.
        assertTrue(chooser.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(aya2))

        // An aya without a meaning (the bundled ones are those of surah 1) dims the meaning button.
        val other = openSurah(1)
        rows(other.findViewById(R.id.rv_surah_display))[0].findViewById<View>(R.id.aya_layout_btn).performLongClick()
        assertEquals(0.2f, other.findViewById<View>(R.id.meaning_btn).alpha)
    }

    @Test
    fun bookmarksAreKeptOpenAtTheirAyaAndRemovedInStep() {
        saveInt(1, "meaning_alert", app)
        // Marks go to surah index 1 aya index 3, then to surah index 0 aya index 4.
        for ((surah, aya) in listOf(1 to 3, 0 to 4)) {
            // Each mark is added in a new run of the app, which holds no marks until its start.
            marksTitles = ArrayList(); markscontents = ArrayList(); marksSurahIndex = ArrayList(); marksAyaIndex = ArrayList()
            // launchApp runs the launcher's onCreate, which reloads the saved lists, so the second
            // mark is stored beside the first.
            launchApp()
            val activity = openSurah(surah)
            rows(activity.findViewById(R.id.rv_surah_display))[aya].findViewById<View>(R.id.aya_layout_btn).performLongClick()
            activity.findViewById<View>(R.id.addtomark_btn).performClick()
        }
        // Marks keep the order they were added in, not surah order, and indexes are stored as
        // strings.
        assertEquals(listOf("البقرة", "الفاتحة"), loadArrayList("marksTitles", app))
        assertEquals(listOf("1", "0"), loadArrayList("marksSurahIndex", app))
        assertEquals(listOf("3", "4"), loadArrayList("marksAyaIndex", app))
        // The second mark's content is the text of aya index 4 of the first surah.
        assertEquals(DBHelper(app).getFullSora(1)[4].ayaText, loadArrayList("markscontents", app)[1])

        // The marks tab lists them; a tap opens the surah at its aya.
        val activity = openSurahList()
        activity.findViewById<Button>(R.id.marks_btn).performClick()
        val marks = activity.findViewById<RecyclerView>(R.id.rv_quran_display)
        assertEquals(listOf("البقرة", "الفاتحة"), rows(marks).map { it.findViewById<TextView>(R.id.aya_txt).text.toString() })
        // Row 1 is the first surah's mark; opening it sets playedAudioIndex to its aya index, 4.
        rows(marks)[1].findViewById<FrameLayout>(R.id.aya_layout_btn).performClick()
        idle()
        assertEquals(QSorahDisplayFragment::class.java, activity.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
        assertEquals("الفاتحة", activity.findViewById<TextView>(R.id.surah_header_txt).text)
        assertEquals(4, playedAudioIndex)
        activity.onBackPressed()
        idle()

        // A long press asks, and yes removes the mark from all four lists.
        activity.findViewById<Button>(R.id.marks_btn).performClick()
        // The confirm dialog here is the androidx AlertDialog, not the platform one used by the
        // hint.
        rows(activity.findViewById(R.id.rv_quran_display))[0].findViewById<FrameLayout>(R.id.aya_layout_btn).performLongClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("الفاتحة"), loadArrayList("marksTitles", app))
        assertEquals(listOf("0"), loadArrayList("marksSurahIndex", app))
        assertEquals(listOf("4"), loadArrayList("marksAyaIndex", app))
        assertEquals(1, loadArrayList("markscontents", app).size)
        // The open list drops the row too.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rv_quran_display).adapter!!.itemCount)
        // indexOfLoaded is global and is set back to 0 for later tests.
        indexOfLoaded = 0
    }
}
