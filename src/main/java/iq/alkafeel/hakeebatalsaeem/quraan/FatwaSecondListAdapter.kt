/*
 * Shows each string of a list as one row, with rows inflated by FatwaSecondViewHolder. Binding
 * fills the row's detail_txt with the string at that position and sets its size to the shared
 * fontSize.
 */
package iq.alkafeel.hakeebatalsaeem.quraan

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.fontSize
import iq.alkafeel.hakeebatalsaeem.shareString

class FatwaSecondListAdapter(private val list: ArrayList<String>) :
    RecyclerView.Adapter<FatwaSecondViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FatwaSecondViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return FatwaSecondViewHolder(inflater,parent)
    }



    override fun onBindViewHolder(holder: FatwaSecondViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.detail_txt).apply {
            text=list[position]
            textSize= fontSize
            // A long press passes the row's current text to shareString. Returning true marks the
            // long click as consumed, so no plain click follows.
            setOnLongClickListener {
                shareString(text.toString())
                true
            }
        }


    }

    override fun getItemCount(): Int = list.size


}
