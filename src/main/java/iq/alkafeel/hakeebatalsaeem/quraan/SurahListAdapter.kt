/*
 * Binds a list of AyaItem entries to rows. Each row is numbered from one and highlighted when its
 * position equals playedAudioIndex. Each bind stores the row's background view in its item, so
 * that resetAllShelvesColors can later repaint every remembered background. A long press records
 * the position and aya text in shared package-level values and pauses mediaPlayer. It then enables
 * or dims the meaning button in the playerControllers singleton, and meaningShowing shows that
 * meaning in a dialog.
 */
package iq.alkafeel.hakeebatalsaeem.quraan

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import iq.alkafeel.hakeebatalsaeem.AyaItem
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.TAG
import iq.alkafeel.hakeebatalsaeem.fontSizeQuran
import iq.alkafeel.hakeebatalsaeem.screenWidth

@SuppressLint("SetTextI18n")
class SurahListAdapter(val list : ArrayList<AyaItem> , val context: Context  ) : RecyclerView.Adapter<SurahViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurahViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SurahViewHolder(inflater,parent)
    }

    override fun onBindViewHolder(holder: SurahViewHolder, position: Int) {

        // Rows are recycled, so an older item may still hold an ImageView now showing another
        // position; resetAllShelvesColors repaints whatever each item last held.
        list[position].itemImageView = holder.img
        // Both branches paint, because a recycled row may still carry the other color.
        if(position == playedAudioIndex)    {
            list[position].itemImageView?.setBackgroundColor(Color.parseColor(SELECTED_ITEM_COLOR))
        }else{
            list[position].itemImageView?.setBackgroundColor(Color.parseColor(UNSELECTED_ITEM_COLOR))
        }
        // Position 0 is shown as 1.
        holder.surahIndexText.text =  (position+1).toString()
        holder.ayaTextView.apply {
            text = list[position].ayaText
            textSize = fontSizeQuran.toFloat()
        }
        // Long press selects the aya, pauses playback and opens the player drawer
        holder.btn.setOnLongClickListener { view ->
            resetAllShelvesColors()
            // The position captured at bind time is what the listener stores.
            playedAudioIndex = position
            marksAyaStr = position.toString()
            mediaPlayer?.pause()
            // The view here is the row's btn, so aya_txt must be a descendant of aya_layout_btn
            // for this lookup to find it.
            markscontentStr = view.findViewById<TextView>(R.id.aya_txt).text.toString()
            drawerAnimation("in")

            Log.i(TAG, "list[position].meaning = ${list[position].meaning}" )
            // A null or empty meaning only dims the button to 0.2.
            if(list[position].meaning.isNullOrEmpty() )  {
                playerControllers.instance.meaningBtnLay?.alpha = 0.2f
            }else{

                playerControllers.instance.meaningBtnLay?.alpha = 1f
                // The listener is replaced on each long press, so it shows the last long-pressed
                // item's meaning.
                playerControllers.instance.meaningBtnLay?.setOnClickListener {
                    meaningShowing(list[position].meaning,context)
                }

            }
            // Resetting first and then painting this row leaves it as the only highlighted
            // background among those items remember.
            list[position].itemImageView?.setBackgroundColor(Color.parseColor(SELECTED_ITEM_COLOR))
            true
        }



    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }



    fun resetAllShelvesColors()  {
        for(i in list)  {
            i.itemImageView?.setBackgroundColor(Color.parseColor(UNSELECTED_ITEM_COLOR))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    @SuppressLint("SetTextI18n")
    fun meaningShowing(meaning: String, context: Context) {
        // Each "/" becomes a line break, so "a/b" shows as two lines.
        val meaningStr = meaning.replace("/","\n")
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With cancel disabled, back or outside taps don't close it; only the dismiss button does.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.meaning_alert_layout)
        val window = dialog.window
        // Width is 90% of screenWidth, e.g. 1080 gives 972, and height wraps the content.
        window?.setLayout((screenWidth*0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        // setContentView must come first, or the lookups find nothing and the next lines throw.
        val meaningTxt = dialog.findViewById<TextView>(R.id.meaning_txt)
        meaningTxt.text = meaningStr
        val dismissBtn = dialog.findViewById<TextView>(R.id.meaning_dismiss_btn)
        dismissBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }




}
