/*
 * Builds a settings screen that steps the Quran and general text font sizes between 10 and 70 and
 * toggles a notifications switch tied to the messaging topic "news". newInstance puts a title into
 * the arguments bundle, onCreate reads it back, and onActivityCreated shows it in the action bar.
 * onActivityCreated then finds the views, applies the current sizes from the top-level variables
 * fontSizeQuran and fontSizeTexts, and attaches the handlers. Each font click updates the
 * top-level variable, the preview and the stored value together.
 */
package iq.alkafeel.hakeebatalsaeem.settings

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.TAG
import iq.alkafeel.hakeebatalsaeem.aBar
import iq.alkafeel.hakeebatalsaeem.fontSizeQuran
import iq.alkafeel.hakeebatalsaeem.fontSizeTexts
import iq.alkafeel.hakeebatalsaeem.fragmetactivity
import iq.alkafeel.hakeebatalsaeem.loadString
import iq.alkafeel.hakeebatalsaeem.saveInt
import iq.alkafeel.hakeebatalsaeem.saveString

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SettingsFragment : Fragment() {
    /**
     * param1 becomes the action bar title in onActivityCreated.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * These are nullable because they are assigned only in onActivityCreated, and the safe calls
     * skip wiring a handler when an id is not found.
     */
    private  var plusQBtn: Button? = null
    private  var minusQBtn: Button? = null
    private  var plusTextBtn: Button? = null
    private  var minusTextBtn: Button? = null

    /**
     * Preview views whose textSize mirrors the matching font size variable after every click.
     */
    private  var qTextPreviews: TextView? = null
    private  var textPreviews: TextView? = null

    private  var switchNotifications1: Switch? = null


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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Lookups go through the activity, so they search its whole view hierarchy, which includes
        // this fragment's inflated layout.
        plusQBtn = requireActivity().findViewById(R.id.plus_q_btn)
        minusQBtn = requireActivity().findViewById(R.id.minus_q_btn)
        plusTextBtn = requireActivity().findViewById(R.id.plus_text_btn)
        minusTextBtn = requireActivity().findViewById(R.id.minus_text_btn)
        qTextPreviews = requireActivity().findViewById(R.id.aya_fontsize_preview)
        textPreviews = requireActivity().findViewById(R.id.text_fontsize_preview)
        aBar.instance.actionBarTitle.text = param1

        // TextView.setTextSize(float) reads the value in sp units.
        qTextPreviews?.textSize = fontSizeQuran.toFloat()
        textPreviews?.textSize = fontSizeTexts.toFloat()

        switchesSetting()

        // The !! throws if the fragment has no view, but onCreateView has already returned the
        // inflated layout by this point.
        view!!.findViewById<Button>(R.id.about_btn).setOnClickListener {
            val fragment = AboutUsFragment.newInstance("عن التطبيق", "");
            // commitNow swaps the container's content synchronously, and the transaction is not
            // added to the back stack.
            fragmetactivity.supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commitNow()
        }

        plusQBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // At 70 a click gives 71, the clamp resets it to 70, and 70 is saved again.
                fontSizeQuran += 1
                if (fontSizeQuran > 70) fontSizeQuran = 70
                qTextPreviews?.textSize = fontSizeQuran.toFloat()
                saveInt(fontSizeQuran, "fontSizeQuran", requireContext())
            }
        })
        minusQBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // At 10 a click gives 9, and the clamp brings it back to 10.
                fontSizeQuran -= 1
                if (fontSizeQuran < 10) fontSizeQuran = 10
                qTextPreviews?.textSize = fontSizeQuran.toFloat()
                saveInt(fontSizeQuran, "fontSizeQuran", requireContext())
            }
        })
        plusTextBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // This handler has the same 10 to 70 clamp, but it applies to text size under the
                // key "fontSizeTexts".
                fontSizeTexts += 1
                if (fontSizeTexts > 70) fontSizeTexts = 70
                textPreviews?.textSize = fontSizeTexts.toFloat()
                saveInt(fontSizeTexts, "fontSizeTexts", requireContext())
            }
        })
        minusTextBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                fontSizeTexts -= 1
                if (fontSizeTexts < 10) fontSizeTexts = 10
                textPreviews?.textSize = fontSizeTexts.toFloat()
                saveInt(fontSizeTexts, "fontSizeTexts", requireContext())
            }
        })
    }

    fun switchesSetting(){

        switchNotifications1 = requireActivity().findViewById<Switch>(R.id.switch1)

        // An empty stored string is taken as a first run, so "false" is saved and the switch keeps
        // its layout default.
        if (loadString("switchNotifications1", requireActivity()).isNotEmpty()) {
            // toBoolean gives true only for "true" in any letter case, and any other stored string
            // unchecks the switch.
            switchNotifications1?.isChecked = loadString("switchNotifications1", requireActivity()).toBoolean()
        }else{
            saveString(false.toString(), "switchNotifications1", requireActivity())
        }


        // The listener is attached after the stored state is restored, so restoring does not set
        // off a subscribe or unsubscribe call.
        switchNotifications1?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                Log.i(TAG, "Switch1 ")
                if (isChecked){
                    // The subscription completes asynchronously. onComplete sets isSelected from
                    // the outcome, true on success and false on failure, and leaves isChecked as
                    // the user set it.
                    FirebaseMessaging.getInstance().subscribeToTopic("news").addOnCompleteListener(object : OnCompleteListener<Void>{
                        override fun onComplete(task: Task<Void>) {
                            var msg = button.context.getString(R.string.msg_subscribed)
                            if (task.isSuccessful) {
                                button.isSelected = true
                                msg = "IN"
                            }else{
                                button.isSelected = false
                                msg = "OUT"
                            }
                            Log.d(TAG, msg)
                        }
                    })
                }else{
                    // This mirrors the subscribe branch, so isSelected ends false on success and
                    // true on failure.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("news").addOnCompleteListener(object : OnCompleteListener<Void>{
                        override fun onComplete(task: Task<Void>) {
                            var msg = button.context.getString(R.string.msg_subscribed)
                            if (task.isSuccessful) {
                                button.isSelected = false
                                msg = "OUT"
                            }else{
                                button.isSelected = true
                                msg = "IN"
                            }
                            Log.d(TAG, msg)
                        }
                    })
                }

                // The choice is saved at once, before the topic call finishes, so the stored value
                // follows the switch even when the call fails.
                saveString(isChecked.toString(), "switchNotifications1", requireActivity())
            }
        })
    }


    companion object {


        /**
         * Callers pass the action bar title as param1.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SettingsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
