/*
 * Holds one RecyclerView row inflated from the item_fatwa layout, without attaching it to the
 * parent during inflation.
 */
package iq.alkafeel.hakeebatalsaeem.quraan

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import iq.alkafeel.hakeebatalsaeem.R

class QuranViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_fatwa, parent, false)
) {
    private val btn: Button? = null
}
