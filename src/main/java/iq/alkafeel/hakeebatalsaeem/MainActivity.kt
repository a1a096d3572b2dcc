/*
 * The launcher screen: on creation it stores itself and the screen size in shared top-level
 * values, restores the saved font sizes and the four parallel bookmark lists, builds the aya
 * download table, then wires its buttons and starts loading notifications. Each section button and
 * the notification preview open SectionsActivity with the section number as a String extra
 * "sectionNumber"; the about button opens SettingsActivity.
 */
package iq.alkafeel.hakeebatalsaeem

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import iq.alkafeel.hakeebatalsaeem.quraan.marksAyaIndex
import iq.alkafeel.hakeebatalsaeem.quraan.marksSurahIndex
import iq.alkafeel.hakeebatalsaeem.quraan.marksTitles
import iq.alkafeel.hakeebatalsaeem.quraan.markscontents

/**
 * The launcher: one button a section, the about-us button and the latest notifications.
 */
class MainActivity : AppCompatActivity() {

    /**
     * A button's index in this list is the section number it sends, so reordering the list changes
     * which section each button opens.
     */
    private val sectionButtons = listOf(
        R.id.section0_btn, R.id.section1_btn, R.id.section2_btn, R.id.section3_btn,
        R.id.section4_btn, R.id.section5_btn, R.id.section6_btn, R.id.section7_btn
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        fragmetactivity = this
        screenWidth = resources.displayMetrics.widthPixels
        screenHeight = resources.displayMetrics.heightPixels
        // The current value is passed as the default, so with nothing saved the size stays as it
        // was.
        fontSizeQuran = loadInt("fontSizeQuran", this, fontSizeQuran)
        fontSizeTexts = loadInt("fontSizeTexts", this, fontSizeTexts)
        // The saved bookmarks, so a mark added in this run is saved beside them.
        marksTitles = loadArrayList("marksTitles", this)
        markscontents = loadArrayList("markscontents", this)
        marksSurahIndex = loadArrayList("marksSurahIndex", this)
        marksAyaIndex = loadArrayList("marksAyaIndex", this)
        // Calling this twice still leaves 114 surah lists, so a recreated activity does not grow
        // the table.
        Downloader().downloadLinksMaking()

        // The section number is the button's position: "0" Zadak, "6" settings, "7" notifications.
        for ((number, id) in sectionButtons.withIndex()) {
            findViewById<Button>(id).setOnClickListener { openSection(number.toString()) }
        }
        findViewById<Button>(R.id.about_us_btn).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        notMainContainer = findViewById(R.id.not_main_container)
        notMainButtonContainer = findViewById(R.id.not_main_button_container)
        notMainButtonContainer?.setOnClickListener { openSection("7") }
        // The preview containers are looked up and stored before this request is started.
        JsonParsing().parsing(SERVER_URL)
    }

    private fun openSection(number: String) {
        startActivity(Intent(this, SectionsActivity::class.java).putExtra("sectionNumber", number))
    }
}
