/*
 * Shows a fixed screen titled "من نحن" that registers itself in the top-level settingActivity slot
 * while it is open. A bar back button finishes it through that slot and clears the slot, and
 * onDestroy clears it too. Its bar setup overwrites the shared aBar title and back-button
 * references but leaves actionbarDownloadAllBtn as an earlier screen set it.
 */
package iq.alkafeel.hakeebatalsaeem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageButton

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_settings)
        supportActionBar?.hide()
        // Must be set before the bar's listener can fire. The listener, or onDestroy when the
        // system back key closes this screen, clears it, so later presses reach backing().
        settingActivity = this
        actionBarSetting()
    }

    /**
     * Clears the slot only if it still holds this instance, so a newer SettingsActivity registered
     * in the meantime is not dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (settingActivity === this) settingActivity = null
    }

    private fun actionBarSetting() {

        // The !! calls require a theme that provides an action bar; where SectionsActivity uses ?.
        // here, a missing bar throws.
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        val inflator = LayoutInflater.from(this)
        val v = inflator.inflate(R.layout.custom_action_bar, null)
        val layoutParams = ActionBar.LayoutParams(
            ActionBar.LayoutParams.FILL_PARENT,
            ActionBar.LayoutParams.FILL_PARENT
        )
        supportActionBar!!.setCustomView(v, layoutParams)
        supportActionBar!!.setDisplayShowCustomEnabled(true)

        //changing the actionbar title
        aBar.instance.actionBarTitle = v.findViewById(R.id.actionbar_title_txt)
        aBar.instance.actionBarTitle.text = "من نحن"

        //remove actionbar padding
        val parent = v.parent as Toolbar
        parent.setPadding(0, 0, 0, 0)
        parent.setContentInsetsAbsolute(0, 0)

        val backBtn = v.findViewById<ImageButton>(R.id.actionbar_back_btn)
        aBar.instance.actionbarBackBtn = backBtn
        // When the slot is already null, the button falls back to backing(), which acts on the
        // SectionsActivity fragment stack.
        aBar.instance.actionbarBackBtn.setOnClickListener {
            if(settingActivity == null) {
                backing()
            } else {
                settingActivity!!.finish()
                settingActivity = null
            }
        }
        supportActionBar?.show()
    }
}
