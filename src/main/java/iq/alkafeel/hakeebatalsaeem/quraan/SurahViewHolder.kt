/*
 * Inflates item_aya without attaching it, leaving RecyclerView to attach the row, and finds the
 * row's four views once so that each bind reuses them instead of searching again.
 */
package iq.alkafeel.hakeebatalsaeem.quraan

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import iq.alkafeel.hakeebatalsaeem.R

class SurahViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_aya, parent, false)) {
     val btn: ViewGroup = itemView.findViewById(R.id.aya_layout_btn)
     val ayaTextView: TextView = itemView.findViewById(R.id.aya_txt)
     val surahIndexText: Button = itemView.findViewById(R.id.surah_index_btn)
     val img: ImageView = itemView.findViewById(R.id.aya_item_bg_img)

}
