/*
 * Process-wide singleton holding the current custom bar's views; each screen's bar setup
 * overwrites them, and reading one before assignment throws.
 */
package iq.alkafeel.hakeebatalsaeem

import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

class aBar
private constructor(){
    lateinit var actionBarTitle: TextView
    lateinit var actionbarBackBtn: ImageButton
    lateinit var actionbarDownloadAllBtn: Button

    companion object{
        var single: aBar = aBar()


        val instance: aBar
            get() = single
    }

}
