/*
 * Launches the app, clicks the eight section buttons and the notification preview in turn, and
 * checks that each started SectionsActivity with its own section number, the preview with "7"; it
 * also checks that the aya table was built.
 */
package iq.alkafeel.hakeebatalsaeem

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun buttonsOpenTheirSectionsAndTheAyaTableIsBuilt() {
        // The table is a global, so it is emptied first to prove that onCreate fills it.
        fullLinksTodownloadArr.clear()
        val activity = launchApp()
        val buttons = listOf(R.id.section0_btn, R.id.section1_btn, R.id.section2_btn, R.id.section3_btn,
            R.id.section4_btn, R.id.section5_btn, R.id.section6_btn, R.id.section7_btn, R.id.not_main_button_container)
        val opened = buttons.map { id ->
            activity.findViewById<View>(id).performClick()
            shadowOf(activity).nextStartedActivity.let { it.component!!.className to it.getStringExtra("sectionNumber") }
        }
        assertEquals(listOf("0", "1", "2", "3", "4", "5", "6", "7", "7").map { SectionsActivity::class.java.name to it }, opened)
        assertEquals(114, fullLinksTodownloadArr.size)
    }
}
