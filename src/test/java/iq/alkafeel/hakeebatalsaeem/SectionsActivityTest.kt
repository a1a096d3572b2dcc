/*
 * Checks how SectionsActivity picks its first screen from the sectionNumber extra, and how it uses
 * fragmentsLevelsArr, the shared stack of shown levels. One test opens three fixed sections and
 * reads the container's fragment class and the action bar title. The other test pushes a second
 * level from a list row. It then pops that level with the action bar back button, and finishes the
 * screen with a back press on the last level.
 */
package iq.alkafeel.hakeebatalsaeem

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.settings.NotificationFragment
import iq.alkafeel.hakeebatalsaeem.settings.SettingsFragment
import iq.alkafeel.hakeebatalsaeem.zadak.ZadakFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SectionsActivityTest {

    @Test
    fun fixedSectionsOpenTheirScreensUnderTheirTitles() {
        // Each triple holds the section number as a string, the fragment class expected in the
        // container, and the title expected in the action bar.
        for ((number, screen, title) in listOf(
            Triple("0", ZadakFragment::class.java, "زادك في رمضان"),
            Triple("6", SettingsFragment::class.java, "الاعدادات"),
            Triple("7", NotificationFragment::class.java, "الإشعارات"))) {
            val activity = openSection(number)
            assertEquals(screen, activity.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
            assertEquals(title, aBar.instance.actionBarTitle.text.toString())
        }
    }

    @Test
    fun backPopsOneLevelThenFinishes() {
        val activity = openSection("1")
        val list = activity.findViewById<RecyclerView>(R.id.rv_quraan)
        // The button on row 1 pushes a second level onto the stack.
        rows(list)[1].findViewById<Button>(R.id.fatwa_item_btn).performClick()
        assertEquals(2, fragmentsLevelsArr.size)

        aBar.instance.actionbarBackBtn.performClick()
        // The pop must be run on the UI thread before the container is read.
        idle()
        assertEquals(1, fragmentsLevelsArr.size)
        assertEquals(fragmentsLevelsArr[0], activity.supportFragmentManager.findFragmentById(R.id.container))
        assertFalse(activity.isFinishing)

        // With one level left, back finishes the screen instead of popping, and it empties the
        // stack.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertTrue(fragmentsLevelsArr.isEmpty())
    }
}
