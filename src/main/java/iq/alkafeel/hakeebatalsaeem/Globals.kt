package iq.alkafeel.hakeebatalsaeem

import android.app.Dialog

class Globals private constructor(){
    companion object {
        /**
         * Created when the companion is initialised, so instance returns this same object.
         */
        var single: Globals = Globals()
        val instance: Globals
            get() {
                if (single == null) { //if there is no instance available... create new one
                    single = Globals()
                }
                return single
            }
    }

    var imageGalerryDialoge: Dialog? = null

}
