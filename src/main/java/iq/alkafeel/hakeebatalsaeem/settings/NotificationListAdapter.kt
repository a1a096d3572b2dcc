/*
 * Binds each NotificationItem in the given list to a NotificationViewHolder by position, copying
 * title, content and time into the holder's text views.
 */
package iq.alkafeel.hakeebatalsaeem.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * [RecyclerView.Adapter] that can display a [NotificationItem].
 */
class NotificationListAdapter(private val list: ArrayList<NotificationItem>): RecyclerView.Adapter<NotificationViewHolder>() {

	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): NotificationViewHolder {
		return NotificationViewHolder(LayoutInflater.from(parent.context), parent)
	}

	override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
		// RecyclerView passes a position below getItemCount, which is the current size of the
		// list.
		val item = list[position]
		holder.titleTxt.text = item.title
		holder.contentTxt.text = item.content
		holder.timeTxt.text = item.time
	}

	override fun getItemCount(): Int = list.size
}
