/*
 * Shows one section screen, chosen by the "sectionNumber" intent extra, and keeps a top-level
 * fragment stack that back navigation walks. onCreate pushes the chosen fragment onto
 * fragmentsLevelsArr and shows it, then actionBarSetting builds the custom bar. The bar's back
 * button and the system back key follow one rule: if a settingActivity is registered, it is
 * finished first; otherwise backing() pops the stack.
 */
package iq.alkafeel.hakeebatalsaeem

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import iq.alkafeel.hakeebatalsaeem.sctionsgeneral.GeneralFragmenSec2
import iq.alkafeel.hakeebatalsaeem.settings.NotificationFragment
import iq.alkafeel.hakeebatalsaeem.settings.SettingsFragment
import iq.alkafeel.hakeebatalsaeem.zadak.ZadakFragment

class SectionsActivity : AppCompatActivity() {

    /**
     * Bar title that actionBarSetting reads once; only sections "0", "6" and "7" set it, so it
     * must be assigned before that call.
     */
    private var curSection = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_sections)
        supportActionBar?.hide()
        // backing() runs its transactions and finish() on this reference, so it must point at the
        // live activity before any back press.
        fragmetactivity = this
        // Runs only on first creation; after recreation the fragment manager restores the
        // container, and the global stack is not pushed again.
        if (savedInstanceState == null) {

            // Example: "3" matches none of the named cases and opens GeneralFragmenSec2 for
            // section "3"; the else branch needs the extra present, since !! throws on null.
            when (intent.getStringExtra("sectionNumber")) {
                "0" -> {
                    curSection = "زادك في رمضان"
                    val zadakFragment =
                        ZadakFragment.newInstance("", "", true)
                    // Pushed before display so the stack's last entry matches the fragment in the
                    // container, which backing() relies on.
                    fragmentsLevelsArr.add(zadakFragment)
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, zadakFragment).commitNow()
                }
                "7" -> {
                    curSection = "الإشعارات"
                    val notificationFragment =
                        NotificationFragment.newInstance(curSection, "")
                    fragmentsLevelsArr.add(notificationFragment)
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, notificationFragment).commitNow()
                }
                "6" -> {
                    curSection = "الاعدادات"
                    val settingsFragment =
                        SettingsFragment.newInstance(curSection, "")
                    fragmentsLevelsArr.add(settingsFragment)
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, settingsFragment).commitNow()
                }
                else -> {
                    // The curSection field keeps its empty default in this branch.
                    val sectionFragment = GeneralFragmenSec2.newInstance(
                        intent.getStringExtra("sectionNumber")!!,
                        ""
                    )
                    fragmentsLevelsArr.add(sectionFragment)
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, sectionFragment).commitNow()
                }
            }
        }

        actionBarSetting()


    }

    private fun actionBarSetting() {

        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val inflator = LayoutInflater.from(this)
        val v = inflator.inflate(R.layout.custom_action_bar, null)
        val layoutParams = ActionBar.LayoutParams(
            ActionBar.LayoutParams.FILL_PARENT,
            ActionBar.LayoutParams.FILL_PARENT
        )
        supportActionBar?.setCustomView(v, layoutParams)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        //changing the actionbar title
        aBar.instance.actionBarTitle = v.findViewById(R.id.actionbar_title_txt)
        aBar.instance.actionBarTitle.text = curSection

        //remove actionbar padding
        val parent = v.parent as Toolbar
        // After setCustomView the inflated view sits inside the bar's Toolbar; zeroing its padding
        // and content insets lets the custom layout span the full width.
        parent.setPadding(0, 0, 0, 0)
        parent.setContentInsetsAbsolute(0, 0)

        val backBtn = v.findViewById<ImageButton>(R.id.actionbar_back_btn)
        aBar.instance.actionbarDownloadAllBtn = v.findViewById<Button>(R.id.download_all_btn)
        aBar.instance.actionbarDownloadAllBtn.visibility = View.GONE
        aBar.instance.actionbarBackBtn = backBtn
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

    /**
     * Does not call super, so the system back key never pops the fragment manager directly;
     * navigation follows only fragmentsLevelsArr and settingActivity.
     */
    override fun onBackPressed() {

        if(settingActivity == null) {
            backing()
        } else {
            settingActivity!!.finish()
            settingActivity = null
        }
    }


}

/**
 * Top-level, so it outlives this activity and any recreation; its last element is the fragment
 * meant to be on screen.
 */
val fragmentsLevelsArr = ArrayList<Fragment>()

var settingActivity: Activity? = null

/**
 * Example: with 3 entries it drops the third and shows the second, animating in from the left;
 * with 1 or 0 entries it empties the stack and finishes the activity.
 */
fun backing() {
    Log.i(TAG, "" + fragmentsLevelsArr.size)
    if(fragmentsLevelsArr.size > 1){
        fragmentsLevelsArr.removeAt(fragmentsLevelsArr.size - 1)
        val transaction: FragmentTransaction =
            fragmetactivity.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.container, fragmentsLevelsArr.last())
        transaction.addToBackStack(null)
        transaction.commit()
    }else{
        fragmentsLevelsArr.clear()
        fragmetactivity.finish()
    }
}
