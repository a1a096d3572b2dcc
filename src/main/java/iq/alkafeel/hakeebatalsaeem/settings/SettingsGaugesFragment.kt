/*
 * Shows a settings screen with two switches whose on/off states are kept as the strings "true" or
 * "false" through loadString and saveString. The first switch subscribes to or unsubscribes from
 * the "news" topic in Firebase Cloud Messaging. The second switch sets the shared fontSize to 30f
 * or 20f. onActivityCreated sets the action bar title from the first argument, adds a new instance
 * to fragmentsLevelsArr, and then calls switchesSetting, which finds the switches on the activity
 * and so needs the activity's views to exist.
 */
package iq.alkafeel.hakeebatalsaeem.settings

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch

import androidx.fragment.app.Fragment

import com.google.firebase.messaging.FirebaseMessaging

import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.TAG
import iq.alkafeel.hakeebatalsaeem.aBar
import iq.alkafeel.hakeebatalsaeem.fragmentsLevelsArr
import iq.alkafeel.hakeebatalsaeem.loadString
import iq.alkafeel.hakeebatalsaeem.saveString
import iq.alkafeel.hakeebatalsaeem.fontSize

/**
 * These are the Bundle keys that newInstance writes and onCreate reads. If one side changes
 * without the other, the fields stay null.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [SettingsGaugesFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SettingsGaugesFragment : Fragment() {
    /**
     * param1 becomes the action bar title in onActivityCreated.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * switchesSetting fills these. If an id is not found, they stay null and the ?. calls below do
     * nothing.
     */
    private var switchNotifications1: Switch?=null
    private var switchFontSize2: Switch?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment is created without newInstance. In that case both
        // params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_gauges, container, false)

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // A null param1 gives an empty title.
        aBar.instance.actionBarTitle.text = param1
        // Each run of onActivityCreated adds another instance with a fixed title and an empty
        // second argument.
        fragmentsLevelsArr.add(newInstance("التنبيهات", ""))
        super.onActivityCreated(savedInstanceState)
        switchesSetting()
    }

    fun switchesSetting(){

        // The switches are looked up on the whole activity, not on this fragment's own view.
        switchNotifications1 = requireActivity().findViewById(R.id.switch1)
        switchFontSize2 = requireActivity().findViewById(R.id.switch2)

        // First run: store the default switch states
        if (loadString("switchNotifications1", requireActivity()).isNotEmpty()){
            switchNotifications1?.isChecked = loadString("switchNotifications1", requireActivity()).toBoolean()
            switchFontSize2?.isChecked = loadString("switchFontSize2", requireActivity()).toBoolean()
        }else{
            // Saving both keys makes the notifications key non-empty, so every later run takes the
            // restore branch.
            saveString("false","switchNotifications1",requireActivity())
            saveString("false","switchFontSize2",requireActivity())
        }

        // The listener runs only on later changes. The topic call is asynchronous, and isSelected
        // is set only when it completes.
        switchNotifications1?.setOnCheckedChangeListener { compoundButton, isChecked ->
            Log.i(TAG, "Switch1 ")
            // When the subscribe succeeds, isSelected becomes true. When it fails, isSelected
            // becomes false.
            if (isChecked){
                FirebaseMessaging.getInstance().subscribeToTopic("news")
                    .addOnCompleteListener { task ->
                        var msg = compoundButton.context.getString(R.string.msg_subscribed)
                        if (task.isSuccessful) {
                            msg = "IN"
                            compoundButton.isSelected = true
                        } else{
                            msg = "OUT"
                            compoundButton.isSelected = false
                        }

                        Log.d(TAG, msg)
                    }

            }else{
                FirebaseMessaging.getInstance().unsubscribeFromTopic("news")
                    .addOnCompleteListener { task ->
                        var msg = compoundButton.context.getString(R.string.msg_subscribed)
                        if (task.isSuccessful) {
                            msg = "OUT"
                            compoundButton.isSelected = false

                        } else{
                            msg = "IN"
                            compoundButton.isSelected = true
                        }
                        Log.d(TAG, msg)
                    }
            }
            // The state is saved right away, before the topic call completes. It records the
            // switch position, not whether the call succeeded.
            saveString(isChecked.toString(),"switchNotifications1",requireActivity())

        }

        switchFontSize2?.setOnCheckedChangeListener { buttonView, isChecked ->
            Log.i(TAG, "Switch4")
            // This only writes the shared fontSize. The value takes effect wherever fontSize is
            // read.
            fontSize = if (isChecked) 30f else 20f
            saveString(isChecked.toString(),"switchFontSize2",requireActivity())
        }




    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment SettingsGaugesFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SettingsGaugesFragment().apply {
                // The keys must match the ones onCreate reads.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
