/*
 * Holds one row view, inflated from item_quran without attaching it to the parent; the adapter
 * finds the row's child views itself.
 */
package iq.alkafeel.hakeebatalsaeem.quraan

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.R

class QuraanViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_quran, parent, false)) {
    private var btn: Button? = null
}
