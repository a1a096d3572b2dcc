/*
 * Holds one row inflated from item_fatwa_details. The row is not attached to the parent here,
 * because RecyclerView adds rows to the list itself.
 */
package iq.alkafeel.hakeebatalsaeem.quraan

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.R

class FatwaSecondViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(
        inflater.inflate(R.layout.item_fatwa_details
            , parent, false)){

    private var btn: Button?=null

}
