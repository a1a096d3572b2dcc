/*
 * Reports whether external storage is currently mounted.
 */
package iq.alkafeel.hakeebatalsaeem

import android.os.Environment

class CheckForSDCard {
    val isSDCardPresent: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}
