/*
 * Exercises the media pages beyond their layout: sharing a text part or an image, the clipboard
 * helper, the image gallery with its zoom dialog, and audio rows that play one at a time and stop
 * when the page is left. Shared intents are read back as the target inside the chooser, and a
 * synthetic two-finger gesture drives ZoomClass.
 */
package iq.alkafeel.hakeebatalsaeem

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import iq.alkafeel.hakeebatalsaeem.sctionsgeneral.ImageGaleryFragment
import iq.alkafeel.hakeebatalsaeem.sctionsgeneral.ZoomClass
import iq.alkafeel.hakeebatalsaeem.sctionsgeneral.allMediaPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MediaPageTest {
    /**
     * Each test opens sections, and top-level globals such as fragmentsLevelsArr and
     * allMediaPlayer outlive it.
     */
    @After
    fun close() = closeSections()

    /** The text a share chooser carries. */
    private fun shared(activity: SectionsActivity): Intent =
        shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

    @Test
    fun shareButtonsShareTheirPartAndCopyGoesToTheClipboard() {
        val activity = openSection("1")
        val page = openItem(activity, R.id.rv_quraan, "أعمال الليلة الأولى")
        // Index 3 is the second part's share button, after text, share, text.
        media(page)[3].performClick()
        assertEquals("ومن أعمالها الدعاء عند رؤية الهلال، وصلاة ركعتين بعد المغرب.\n \nتمت مشاركته من تطبيق حقيبة الصائم",
            shared(activity).getStringExtra(Intent.EXTRA_TEXT))

        setClipboard(activity, "نص")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("نص", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun imageShareSendsTheImage() {
        val activity = openSection("4")
        val page = openItem(activity, R.id.rv_quraan, "صور رمضانية")
        // Index 1 is the first image's share button.
        media(page)[1].performClick()
        val share = shared(activity)
        assertEquals("image/jpeg", share.type)
        assertTrue(share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM) != null)
    }

    @Test
    fun galleryOpensAtTheTappedImageAndZoomsInItsDialog() {
        val activity = openSection("4")
        // Index 2 is the second image, so the gallery must open at page 1.
        media(openItem(activity, R.id.rv_quraan, "صور رمضانية"))[2].performClick()
        assertEquals(ImageGaleryFragment::class.java, fragmentsLevelsArr.last().javaClass)
        val pager = activity.findViewById<ViewPager>(R.id.viewPagerMain)
        idle()
        assertEquals(1, pager.currentItem)

        pager.getChildAt(0).findViewById<ImageView>(R.id.imageViewMain).performClick()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(dialog.isShowing)
        val zoom = dialog.findViewById<ZoomClass>(R.id.imageViewMain2)
        // Laying out at 400 by 400 triggers onSizeChanged, which fits the image and resets its
        // scale; before layout the view has no size to fit.
        zoom.layout(0, 0, 400, 400)
        // Value 0 of the matrix is its x scale.
        val before = FloatArray(9).also { zoom.imageMatrix.getValues(it) }[0]
        // Spreading the fingers from 100 to 200 pixels apart asks for about a doubling, inside the
        // 1 to 5 limit.
        pinch(zoom, 100f, 200f)
        val after = FloatArray(9).also { zoom.imageMatrix.getValues(it) }[0]
        assertTrue("pinch enlarges: $before -> $after", after > before)

        dialog.findViewById<ImageButton>(R.id.alert_share_bnt).performClick()
        assertEquals("image/jpeg", shared(activity).type)

        dialog.findViewById<ImageButton>(R.id.alert_exit_btn).performClick()
        assertFalse(dialog.isShowing)
    }

    /** Two fingers moving apart from [from] to [to] pixels. */
    private fun pinch(view: ZoomClass, from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        // Pointers sit at y 200 on either side of x 200, so the focus stays put: a spread of 150
        // places them at 125 and 275. copyOf cuts both arrays to the pointer count.
        fun event(action: Int, spread: Float, count: Int) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, count,
            arrayOf(MotionEvent.PointerProperties().apply { id = 0 }, MotionEvent.PointerProperties().apply { id = 1 }).copyOf(count),
            arrayOf(MotionEvent.PointerCoords().apply { x = 200f - spread / 2; y = 200f },
                MotionEvent.PointerCoords().apply { x = 200f + spread / 2; y = 200f }).copyOf(count),
            0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from, 1))
        // The second pointer's index, 1, is packed into the action's pointer-index bits.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), from, 2))
        for (step in 1..10) {
            // Events are spaced 20 ms apart so the detector sees time pass between them.
            SystemClock.sleep(20)
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, 2))
        }
    }

    @Test
    fun audioRowsPlayOneAtATimeAndStopWhenThePageIsLeft() {
        val activity = openSection("3")
        for (name in listOf("dua_1", "dua_2")) {
            val id = activity.resources.getIdentifier(name, "raw", activity.packageName)
            // Each raw audio resource is registered with a 2000 ms duration and no preparation
            // delay, so the shadow player can prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${activity.packageName}/$id"), ShadowMediaPlayer.MediaInfo(2000, 0))
        }
        // Emptied so that last() is a player made in this test.
        allMediaPlayer.clear()
        val rows = media(openItem(activity, R.id.rv_quraan, "أدعية مسموعة"))
        rows[0].findViewById<Button>(R.id.ply_btn).performClick()
        idle()
        val first = allMediaPlayer.last()
        assertTrue(first.isPlaying)

        rows[0].findViewById<Button>(R.id.mute_btn).performClick()
        assertEquals(0f, shadowOf(first).leftVolume)
        // Setting the progress and then calling onStopTrackingTouch stands in for a user releasing
        // the thumb at 1500 ms of 2000.
        rows[0].findViewById<SeekBar>(R.id.progressBar).apply { progress = 1500; }
            .let { seek -> shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek) }
        idle()
        assertEquals(1500, first.currentPosition)
        // Both times read: they do not touch.
        val (now, full) = listOf(R.id.sound_length_txt, R.id.sound_full_length_txt).map { rows[0].findViewById<View>(it) }
        // The gap is positive whichever side the current time is on.
        assertTrue(maxOf(now.left - full.right, full.left - now.right) > 0)

        rows[1].findViewById<Button>(R.id.ply_btn).performClick()
        idle()
        // Starting the second row pauses the first.
        assertFalse(first.isPlaying)
        assertTrue(allMediaPlayer.last().isPlaying)
        // Resumed, the first row again plays alone.
        rows[0].findViewById<Button>(R.id.ply_btn).performClick()
        assertTrue(first.isPlaying)
        assertFalse(allMediaPlayer.last().isPlaying)

        activity.onBackPressed()
        idle()
        assertTrue(allMediaPlayer.none { it.isPlaying })
    }
}
