/*
 * Inflates the about-us layout and, once the host activity exists, sets the action bar title to
 * the first argument and adds a new copy of itself, built from both arguments, to
 * fragmentsLevelsArr.
 */
package iq.alkafeel.hakeebatalsaeem.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.aBar
import iq.alkafeel.hakeebatalsaeem.fragmentsLevelsArr

/**
 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Shows the about text under the title given to newInstance.
 */
class AboutUsFragment : Fragment() {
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
        return inflater.inflate(R.layout.fragment_about_us, container, false)
    }

    /**
     * Runs after onCreate, so param1 and param2 already hold the strings that newInstance stored.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        aBar.instance.actionBarTitle.text = param1
        // The caller does not push this level, so back returns to the screen that opened it.
        fragmentsLevelsArr.add(newInstance(param1!!, param2!!))
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AboutUsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
