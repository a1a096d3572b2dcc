/*
 * Inflates one notification row without attaching it, leaving that to RecyclerView, and looks up
 * its three text views once so that every later bind reuses them.
 */
package iq.alkafeel.hakeebatalsaeem.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.R

class NotificationViewHolder(
	inflater: LayoutInflater,
	parent: ViewGroup
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_notifications, parent, false)) {

	val titleTxt: TextView = itemView.findViewById(R.id.not_title_txt)
	val contentTxt: TextView = itemView.findViewById(R.id.not_content_txt)
	val timeTxt: TextView = itemView.findViewById(R.id.not_time_txt)

}
