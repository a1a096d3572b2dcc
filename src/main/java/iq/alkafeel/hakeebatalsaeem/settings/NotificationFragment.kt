/*
 * Shows the shared notificationListArr in a vertical RecyclerView and sets the action bar title
 * from the first argument. The adapter gets the list itself when the host activity is created, so
 * it reads whatever the list holds when it binds.
 */
package iq.alkafeel.hakeebatalsaeem.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.aBar

/**
 * Top-level, so it outlives each fragment instance; the adapter works on this same list, not on a
 * copy.
 */
val notificationListArr = ArrayList<NotificationItem>()

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Lists the notifications last loaded into notificationListArr.
 */
class NotificationFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        aBar.instance.actionBarTitle.text = param1
        // requireView succeeds here because onCreateView has already returned the inflated layout.
        val notificationsRV: RecyclerView = requireView().findViewById(R.id.rv_notifications)
        notificationsRV.layoutManager = LinearLayoutManager(activity)
        notificationsRV.adapter = NotificationListAdapter(notificationListArr)
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            NotificationFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
