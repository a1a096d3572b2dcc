/*
 * Shows a list of text passages split out of one string resource, chosen by an int in the fragment
 * arguments. newInstance packs that int, a title and a flag into the arguments, and onCreate reads
 * them back. onActivityCreated then sets the title, splits the chosen resource and hands the
 * pieces to FatwaSecondListAdapter. When the flag is set, it first adds a copy of this fragment,
 * with the flag cleared, to fragmentsLevelsArr.
 */
package iq.alkafeel.hakeebatalsaeem.quraan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.aBar
import iq.alkafeel.hakeebatalsaeem.fragmentsLevelsArr

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_PARAM3 = "param3"

/**
 * A simple [Fragment] subclass.
 * Use the [QSecondFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class QSecondFragment : Fragment() {

    private var param1: Int = 0
    private var param2: String? = null
    private var param3: Boolean = false
    private lateinit var quraanSecondRV: RecyclerView
    lateinit var contentTextArr : List<String>
    private var listArr: ArrayList<String> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getInt(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
            param3 = it.getBoolean(ARG_PARAM3)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_q_second, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        aBar.instance.actionBarTitle.text = param2
        if (param3) {
            // The copy gets false, so its own onActivityCreated skips this block. param2 must be
            // non-null here, or the !! throws.
            val f= newInstance(param1, param2!!, false)
            fragmentsLevelsArr.add(f)

        }
        // param1 must be 1 or 2, since only those cases set contentTextArr, which the loop below
        // reads. For example, a resource "a|b|c" under case 1 gives three rows.
        when (param1) {
            1 -> contentTextArr = requireActivity().resources.getString(R.string.qAutra).split("|")
            2 -> contentTextArr = requireActivity().resources.getString(R.string.qtaamlat).split("\u2022")
        }

        // Copies the pieces into listArr, the list that the adapter keeps.
        for (i in 0 until contentTextArr.size) listArr.add(contentTextArr[i])


        // The list view is found through the activity rather than through this fragment's own
        // view.
        quraanSecondRV = requireActivity().findViewById(R.id.rv_quraan_second)
        quraanSecondRV.layoutManager = LinearLayoutManager(activity)
        quraanSecondRV.adapter = FatwaSecondListAdapter(listArr)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment QSecondFragment.
         */
        @JvmStatic
        fun newInstance(param1: Int, param2: String, param3: Boolean) =
            QSecondFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                    putBoolean(ARG_PARAM3, param3)
                }
            }
    }
}
