/*
 * Holds references to player widgets in one shared object reached through instance. The private
 * constructor means single is the only object created here, but single is a public var and can be
 * replaced. Every nullable widget starts null and is used through safe calls until assigned.
 */
package iq.alkafeel.hakeebatalsaeem.quraan

import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

class playerControllers private constructor()  {
    var btnPlayAll : LinearLayout? = null
    var lowerPlayBtn : Button? = null
    var meaningBtnLay : LinearLayout? = null
    /**
     * Reading seekBar before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var seekBar : SeekBar
    var audioCurrentLengthText : TextView? = null
    var audioFullLengthText : TextView? = null
    var downloadAllFrame : FrameLayout? = null
    var downloadAllProgressBar : ProgressBar? = null
    var lowerProgressBar : ProgressBar? = null
    var audioMuteBtn : Button? = null
    var drawerArrowBtn : Button? = null
    var downloadAllPercentageTxt : TextView? = null
    var downloadAllCoverBtn : LinearLayout? = null

    companion object {
        var single : playerControllers = playerControllers()
        val instance : playerControllers
            get() = single
    }
}
