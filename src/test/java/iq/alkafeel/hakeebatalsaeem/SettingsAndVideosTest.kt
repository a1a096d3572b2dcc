/*
 * Covers settings screens and the Zadak videos, each shown in a section screen. show swaps a given
 * fragment into section 6's container and idles, and close shuts the section screens after each
 * test. The tests check the following: the video list wraps around; font sizes are clamped to
 * 10..70, saved, and read back by the main screen; About returns to Settings on back, whether
 * opened from Settings or from the main screen's SettingsActivity; the gauges switches save their
 * states; QSecondFragment's lists split their strings and share a row's text on long press.
 */
package iq.alkafeel.hakeebatalsaeem

import android.content.Intent
import android.widget.Button
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.quraan.QSecondFragment
import iq.alkafeel.hakeebatalsaeem.settings.AboutUsFragment
import iq.alkafeel.hakeebatalsaeem.settings.SettingsFragment
import iq.alkafeel.hakeebatalsaeem.settings.SettingsGaugesFragment
import iq.alkafeel.hakeebatalsaeem.zadak.ZVideoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsAndVideosTest {
    /**
     * This is a getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() = closeSections()

    /** Shows [fragment] in a section screen, as the app's own transactions do. */
    private fun show(fragment: Fragment): SectionsActivity {
        val activity = openSection("6")
        // commitNow runs the replace at once, not on a later pass of the UI thread.
        activity.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        idle()
        return activity
    }

    @Test
    fun zadakVideosPlayAndNextCyclesThroughTheFive() {
        val activity = openSection("0")
        // This button opens the video screen, which starts on vid3.
        activity.findViewById<Button>(R.id.button7).performClick()
        idle()
        val video = { shadowOf(activity.findViewById<android.widget.VideoView>(R.id.videoView)).videoURIString }
        assertTrue(video().endsWith("/${R.raw.vid3}"))
        val titles = mutableListOf<String>()
        // Six presses over five titles make the sixth title repeat the first, which shows the list
        // wraps; playback ends on vid1.
        repeat(6) {
            titles += activity.findViewById<TextView>(R.id.next_txt).text.toString()
            activity.findViewById<Button>(R.id.next_vid_btn).performClick()
            idle()
        }
        assertEquals(listOf("شهر الخير و البركة", "الصيام و تعديل السلوك", "شهر رمضان", "الصوم و الإرتقاء", "خطبة الوداع", "شهر الخير و البركة"), titles)
        assertTrue(video().endsWith("/${R.raw.vid1}"))
        // The video screen must be the top level on the shared stack.
        assertEquals(ZVideoFragment::class.java, fragmentsLevelsArr.last().javaClass)
    }

    @Test
    fun fontSizesStayWithinTenAndSeventyAndAreSaved() {
        // Each value starts one step from its bound: 69 plus three steps stops at 70, and 11 minus
        // three steps stops at 10.
        fontSizeQuran = 69
        fontSizeTexts = 11
        val activity = openSection("6")
        repeat(3) { activity.findViewById<Button>(R.id.plus_q_btn).performClick() }
        repeat(3) { activity.findViewById<Button>(R.id.minus_text_btn).performClick() }
        // The default of 0 makes a missing save fail the check.
        assertEquals(70, loadInt("fontSizeQuran", app, 0))
        assertEquals(10, loadInt("fontSizeTexts", app, 0))
        activity.findViewById<Button>(R.id.minus_q_btn).performClick()
        // The global changes at once, not only in the saved preference.
        assertEquals(69, fontSizeQuran)

        // The main screen reads them back.
        fontSizeQuran = 14
        launchApp()
        assertEquals(69, fontSizeQuran)
        assertEquals(10, fontSizeTexts)
    }

    @Test
    fun aboutOpensFromSettingsAndBackReturnsThere() {
        val activity = openSection("6")
        activity.findViewById<Button>(R.id.about_btn).performClick()
        assertEquals(AboutUsFragment::class.java, activity.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
        assertEquals("عن التطبيق", aBar.instance.actionBarTitle.text)
        activity.onBackPressed()
        idle()
        assertEquals(SettingsFragment::class.java, activity.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
    }

    @Test
    fun aboutUsScreenOpensFromTheMainScreenAndBackCloses() {
        val main = launchApp()
        main.findViewById<Button>(R.id.about_us_btn).performClick()
        // The main screen's button starts SettingsActivity, and the test builds it from the intent
        // that was sent.
        val next: Intent = shadowOf(main).nextStartedActivity
        val about = Robolectric.buildActivity(SettingsActivity::class.java, next).setup().get()
        assertEquals("من نحن", aBar.instance.actionBarTitle.text)
        about.findViewById<ImageButton>(R.id.actionbar_back_btn).performClick()
        assertTrue(about.isFinishing)
        // Closing with the action bar back button clears the global settingActivity.
        assertEquals(null, settingActivity)

        // Left with the device's back key instead, it no longer takes a section screen's back press.
        val again = Robolectric.buildActivity(SettingsActivity::class.java, next).setup()
        again.get().onBackPressed()
        again.pause().stop().destroy()
        val activity = openSection("6")
        activity.findViewById<Button>(R.id.about_btn).performClick()
        activity.onBackPressed()
        idle()
        assertEquals(SettingsFragment::class.java, activity.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
    }

    @Test
    fun gaugesSwitchesAreSavedAndSetTheFontSize() {
        val activity = show(SettingsGaugesFragment.newInstance("التنبيهات", ""))
        activity.findViewById<Switch>(R.id.switch2).performClick()
        // Turning switch2 on sets fontSize to 30, off sets it to 20, and the state is saved as a
        // string.
        assertEquals(30f, fontSize)
        assertEquals("true", loadString("switchFontSize2", app))
        activity.findViewById<Switch>(R.id.switch2).performClick()
        assertEquals(20f, fontSize)
        activity.findViewById<Switch>(R.id.switch1).performClick()
        assertEquals("true", loadString("switchNotifications1", app))
    }

    @Test
    fun quranTextListsSplitTheirStringsAndShareOnLongPress() {
        // Each triple holds the list kind passed to newInstance, the expected first row, and the
        // row count.
        for ((kind, first, count) in listOf(Triple(1, "قال رسول الله (ص): إني تارك فيكم الثقلين كتاب الله وعترتي أهل بيتي", 3),
            Triple(2, "شهر رمضان الذي أنزل فيه القرآن هدى للناس وبينات من الهدى والفرقان", 3))) {
            val activity = show(QSecondFragment.newInstance(kind, "تأملات", true))
            val items = rows(activity.findViewById<RecyclerView>(R.id.rv_quraan_second)).map { it.findViewById<TextView>(R.id.detail_txt) }
            assertEquals(count, items.size)
            assertEquals(first, items[0].text.toString())
            items[1].performLongClick()
            // A long press starts a chooser whose wrapped intent is in EXTRA_INTENT. The shared
            // text begins with the row's text and may carry more after it.
            val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(items[1].text.toString()))
        }
    }
}
