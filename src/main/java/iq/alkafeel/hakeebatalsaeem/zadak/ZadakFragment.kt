/*
 * Shows a menu of five buttons, and each one opens a ZVideoFragment at a fixed video index.
 * onCreate reads the three values that newInstance packs into the arguments Bundle.
 * onActivityCreated runs after onCreateView has inflated the layout, so it can find the buttons
 * and wire them up. Every click goes through vidLoading, which swaps out the container's content.
 */
package iq.alkafeel.hakeebatalsaeem.zadak

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.fragmetactivity

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ZadakFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ZadakFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var addToBack = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
            // The "param3" literal must match the key used in newInstance; if the key is absent,
            // getBoolean returns false.
            addToBack = it.getBoolean("param3")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_zadak, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each button passes its own index and the index to play next; for example, button3 passes
        // 1 and 2.
        view!!.findViewById<Button>(R.id.button4).setOnClickListener{
            vidLoading( 0, 1)
        }
        view!!.findViewById<Button>(R.id.button3).setOnClickListener{
            vidLoading( 1, 2)
        }
        view!!.findViewById<Button>(R.id.button5).setOnClickListener{
            vidLoading( 2, 3)
        }
        view!!.findViewById<Button>(R.id.button6).setOnClickListener{
            vidLoading( 3, 4)
        }
        view!!.findViewById<Button>(R.id.button7).setOnClickListener{
            // The sequence wraps here: button7 plays index 4 and names 0 as the next one.
            vidLoading( 4, 0)
        }
    }
    fun vidLoading(vidIndex:Int,nextVidIndex:Int) {
        val fM = fragmetactivity.supportFragmentManager
        val fT = fM.beginTransaction();
        fT.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
        // The video fragment replaces whatever is in R.id.container on fragmetactivity's manager,
        // not this fragment's child manager.
        fT.replace(R.id.container,  ZVideoFragment.newInstance(vidIndex,nextVidIndex,true))
        // Because of the back stack entry, pressing Back reverses the replace and returns to this
        // menu.
        fT.addToBackStack(null)
        fT.commit()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ZadakFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String, param3:Boolean) =
            ZadakFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                    putBoolean("param3",param3)
                }
            }
    }
}
