@file:JvmName("SectionsActivityKt")

package iq.alkafeel.hakeebatalsaeem

import android.app.Activity
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/**
 * Process-wide stack of fragment levels; the last element is the one shown in R.id.container.
 */
val fragmentsLevelsArr = ArrayList<Fragment>()

var settingActivity: Activity? = null

/**
 * With more than one level, this drops the top and slides in the new last one (3 levels become 2).
 * Otherwise it clears the stack and finishes fragmetactivity.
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
