/*
 * Holds one aya row read from the database, with an optional ImageView that can be attached later.
 */
package iq.alkafeel.hakeebatalsaeem

import android.widget.ImageView

class AyaItem (val indx :Int,
               val suraName:String,
               val ayaIndex: Int,
               val ayaText:String,
               val part :String,
               val sajda:String,
               val meaning :String,
               var itemImageView : ImageView? = null )
