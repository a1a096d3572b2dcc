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

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_PARAM3 = "param3"

/**
 * A simple [Fragment] subclass.
 * Use the [QuraanFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class QuraanFragment : Fragment() {

    private var param1: String? = null
    private var param2: String? = null
    private var addToBack: Boolean = false
    private lateinit var quraanMainRV: RecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
            addToBack = it.getBoolean(ARG_PARAM3)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quraan, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        aBar.instance.actionBarTitle.text = "بالقرآن نحيا"
        quraanMainRV = requireActivity().findViewById(R.id.rv_quraan)
        quraanMainRV.layoutManager = LinearLayoutManager(activity)
        val quranAdapter = QuraanAdapter(quraanItemsNames)
        quraanMainRV.adapter = quranAdapter

    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment QuraanFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String, _addToBack: Boolean) =
            QuraanFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                    putBoolean(ARG_PARAM3, _addToBack)
                }
            }
    }
}

val quraanItemsNames: List<String> = listOf(
    " الختمة القرآنية المرتلة",
    "القرآن الكريم و العترة",
    "تدبرات قرآنية"
)
