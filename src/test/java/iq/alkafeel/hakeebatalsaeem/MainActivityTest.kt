package iq.alkafeel.hakeebatalsaeem

import android.content.Intent
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun sectionButtonsOpenTheirSections() {
        val activity = launchApp()
        activity.findViewById<Button>(R.id.section6_btn).performClick()
        val next: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(SectionsActivity::class.java.name, next.component!!.className)
        assertEquals("6", next.getStringExtra("sectionNumber"))
    }
}
