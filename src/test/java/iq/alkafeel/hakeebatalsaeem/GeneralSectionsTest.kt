/*
 * Opens sections the way a user does, taps list items by their title and reads the fragment then
 * shown in R.id.container, covering a section list, nested sub-sections and the text, image,
 * audio, video and PDF pages. The top-level helpers openItem and media are shared with the other
 * screen tests.
 */
package iq.alkafeel.hakeebatalsaeem

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.sctionsgeneral.GeneralFragmentSubSections
import iq.alkafeel.hakeebatalsaeem.sctionsgeneral.GeneralMMediaDetailsFrag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Taps the item titled [title] of the list [listId] and returns the screen it opened. */
fun openItem(activity: SectionsActivity, listId: Int, title: String): View {
    // first throws when no row's button has this exact title, so a renamed item fails here.
    rows(activity.findViewById<RecyclerView>(listId))
        .map { it.findViewById<Button>(R.id.fatwa_item_btn) }.first { it.text == title }.performClick()
    // The tap's fragment change is applied only once the main looper runs; requireView then throws
    // if the new fragment has no view.
    idle()
    return activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
}

/** The media page's views, in order. */
fun media(page: View): List<View> = page.findViewById<LinearLayout>(R.id.mm_container).let { box ->
    (0 until box.childCount).map { box.getChildAt(it) }
}

@RunWith(RobolectricTestRunner::class)
class GeneralSectionsTest {

    @Test
    fun sectionListsItsItemsUnderItsName() {
        val activity = openSection("1")
        // Opening a section puts its name in the action bar title.
        assertEquals("أعمال شهر رمضان", aBar.instance.actionBarTitle.text)
        assertEquals(listOf("أعمال الليلة الأولى", "أعمال الأيام"),
            rows(activity.findViewById(R.id.rv_quraan)).map { it.findViewById<Button>(R.id.fatwa_item_btn).text.toString() })
    }

    @Test
    fun textItemShowsEachPartWithItsShareButton() {
        val page = openItem(openSection("1"), R.id.rv_quraan, "أعمال الليلة الأولى")
        val views = media(page)
        // Two text parts, each followed by its share button: text, share, text, share.
        assertEquals(4, views.size)
        assertEquals("يستحب في الليلة الأولى من شهر رمضان الغسل وقراءة سورة الأنعام.", (views[0] as TextView).text.toString())
        // Only a PDF item makes this container visible, as pdfItemShowsTheDocument checks.
        assertEquals(View.GONE, page.findViewById<View>(R.id.pdf_viewer_container).visibility)
    }

    @Test
    fun subSectionsOpenLevelInLevel() {
        val activity = openSection("1")
        openItem(activity, R.id.rv_quraan, "أعمال الأيام")
        // A sub-section level shows its own header and puts the tapped item's title in the action
        // bar.
        assertEquals("أعمال أيام شهر رمضان", activity.findViewById<TextView>(R.id.general_sub_header).text)
        assertEquals("أعمال الأيام", aBar.instance.actionBarTitle.text)
        openItem(activity, R.id.rv_sub_section, "العشر الأواخر")
        assertEquals(GeneralFragmentSubSections::class.java, fragmentsLevelsArr.last().javaClass)
        // The section list, the first sub-section level and the second one.
        assertEquals(3, fragmentsLevelsArr.size)
        val page = openItem(activity, R.id.rv_sub_section, "دعاء وداع شهر رمضان")
        assertEquals("السلام عليك يا شهر الله الأكبر، ويا عيد أوليائه.", (media(page)[0] as TextView).text.toString())
    }

    @Test
    fun imageItemShowsEachImageWithItsShareButton() {
        val page = openItem(openSection("4"), R.id.rv_quraan, "صور رمضانية")
        val views = media(page)
        // Each image is followed by its own share button.
        assertEquals(listOf(ImageView::class.java, Button::class.java, ImageView::class.java, Button::class.java), views.map { it.javaClass })
    }

    @Test
    fun audioItemShowsOnePlayerRowEachAudio() {
        val page = openItem(openSection("3"), R.id.rv_quraan, "أدعية مسموعة")
        // Rows are counted by the progress bar each audio row carries.
        assertEquals(2, media(page).count { it.findViewById<SeekBar>(R.id.progressBar) != null })
    }

    @Test
    fun videoItemPlaysInTheOverlayUntilExit() {
        val page = openItem(openSection("5"), R.id.rv_quraan, "محاضرة ليلة القدر")
        val overlay = page.findViewById<View>(R.id.video_play_container)
        assertEquals(View.GONE, overlay.visibility)
        // The page's only media view is the video's entry; tapping it shows the overlay.
        media(page).single().performClick()
        assertEquals(View.VISIBLE, overlay.visibility)
        page.findViewById<Button>(R.id.exit_btn).performClick()
        assertEquals(View.GONE, overlay.visibility)
    }

    @Test
    fun pdfItemShowsTheDocument() {
        val activity = openSection("5")
        val page = openItem(activity, R.id.rv_quraan, "سورة القدر")
        assertEquals(GeneralMMediaDetailsFrag::class.java, fragmentsLevelsArr.last().javaClass)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.pdf_viewer_container).visibility)
        // The message must match exactly, including the leading space and the spaces before the
        // page number; the bundled document loads without it.
        assertFalse(ShadowToast.showedToast(" حصل خطأ في تحميل الصفحة :  0"))

        // Another document is the one opened: not bundled, its first page fails.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.container, GeneralMMediaDetailsFrag.newInstance("tadabur.pdf", "", "", "تدبر", "")).commitNow()
        assertTrue(ShadowToast.showedToast(" حصل خطأ في تحميل الصفحة :  0"))
    }
}
