/*
 * Shows a list in a RecyclerView that comes from one of three sources: the surahs from DBHelper,
 * the thirty fixed part names, or saved bookmarks loaded by key. Each loader clears the shared
 * top-level listArr, fills it with SurahItem entries, and then calls recycleLoading, which binds a
 * new adapter to that list. The top-level indexOfLoaded records the button last pressed, and
 * onActivityCreated reads it to pick which list to load. The arguments carry an index, a title and
 * a flag, which are read in onCreate and used once the activity exists.
 */
package iq.alkafeel.hakeebatalsaeem.quraan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import iq.alkafeel.hakeebatalsaeem.DBHelper
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.SurahItem
import iq.alkafeel.hakeebatalsaeem.aBar
import iq.alkafeel.hakeebatalsaeem.fragmetactivity
import iq.alkafeel.hakeebatalsaeem.fragmentsLevelsArr
import iq.alkafeel.hakeebatalsaeem.loadArrayList

/**
 * A simple [Fragment] subclass.
 * Use the [QuranDisplayFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
@Suppress("NAME_SHADOWING")
class QuranDisplayFragment : Fragment() {
    /**
     * Only passed on to the copy pushed onto fragmentsLevelsArr.
     */
    private var surahIndex: Int = 0
    private var param2: String? = null
    /**
     * When true, a copy of this fragment is pushed onto fragmentsLevelsArr.
     */
    private var param3: Boolean = false

    /**
     * Thirty entries; parting uses each name's position as the item's index.
     */
    private val allPartsArr = arrayListOf(
        "الجزء الأول",
        "الجزء الثاني",
        "الجزء الثالث",
        "الجزء الرابع",
        "الجزء الخامس",
        "الجزء السادس",
        "الجزء السابع",
        "الجزء الثامن",
        "الجزء التاسع",
        "الجزء العاشر",
        "الجزء الحادي عشر",
        "الجزء الثاني عشر",
        "الجزء الثالث عشر",
        "الجزء الرابع عشر",
        "الجزء الخامس عشر",
        "الجزء السادس عشر",
        "الجزء السابع عشر",
        "الجزء الثامن عشر",
        "الجزء التاسع عشر",
        "الجزء العشرون",
        "الجزء الحادي و العشرون",
        "الجزء  الثاني و العشرون",
        "الجزء  الثالث و العشرون",
        "الجزء  الرابع و العشرون",
        "الجزء  الخامس و العشرون",
        "الجزء  السادس و العشرون",
        "الجزء  السابع و العشرون",
        "الجزء  الثامن و العشرون",
        "الجزء  التاسع و العشرون",
        "الجزء الثلاثون"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the fields keep 0, null and false.
        arguments?.let {
            surahIndex = it.getInt(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
            param3 = it.getBoolean(ARG_PARAM3)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quran_display, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        aBar.instance.actionBarTitle.text = param2
        // The pushed copy has the flag set to false, so showing that copy pushes nothing further.
        // param2!! throws if the title argument was null.
        if (param3) {
            fragmentsLevelsArr.add(
                newInstance(
                    this.surahIndex,
                    param2!!,
                    false
                )
            )
        }
        val headerTitle: TextView = requireActivity().findViewById(R.id.header_txt)
        // A value of 2 restores the bookmarks, while 0 or 1 load the surah list.
        if (indexOfLoaded == 0) {
            suaring()
        } else if (indexOfLoaded == 1) {
            suaring()
        } else if (indexOfLoaded == 2) {
            marking()
        }
        // The button is hidden, but its listener is still attached below.
        requireView().findViewById<Button>(R.id.parts_btn).visibility = View.GONE
        // Each listener stores its choice in the top-level indexOfLoaded, so the next
        // onActivityCreated starts from it.
        requireView().findViewById<Button>(R.id.suar_btn).setOnClickListener {
            suaring()
            indexOfLoaded = 0
        }
        requireView().findViewById<Button>(R.id.parts_btn).setOnClickListener {
            parting()
            indexOfLoaded = 1
        }
        requireView().findViewById<Button>(R.id.marks_btn).setOnClickListener {
            indexOfLoaded = 2
            marking()
        }
    }

    private fun marking() {
        // Cleared first because listArr is shared and would otherwise keep the previous list's
        // items.
        listArr.clear()
        // The four lists are matched by position xx. If marksSurahIndex or marksAyaIndex is
        // shorter than marksTitles, the loop throws, and toInt throws on text that is not a
        // number.
        marksTitles =
            loadArrayList("marksTitles", fragmetactivity)
        markscontents = loadArrayList("markscontents", fragmetactivity)
        marksSurahIndex =
            loadArrayList("marksSurahIndex", fragmetactivity)
        marksAyaIndex = loadArrayList("marksAyaIndex", fragmetactivity)
        if (!marksTitles.isNullOrEmpty()) {
            for (xx in 0 until marksTitles.size) {
                val title = marksTitles[xx]
                val surahIndex = marksSurahIndex[xx].toInt()
                val ayaIndex = marksAyaIndex[xx].toInt()
                // In bookmark items the third field is an aya index and the fourth is 0, whereas
                // surah items carry numAyas and pageNum there.
                listArr.add(
                    SurahItem(
                        title, surahIndex, ayaIndex, 0
                    )
                )
            }
        } else {
            // If there are no titles, a toast is shown and recycleLoading still binds the empty
            // list.
            Toast.makeText(
                fragmetactivity,
                "لم تقم بحفظ علامات مرجعية بعد", Toast.LENGTH_SHORT
            ).show()
        }
        recycleLoading()
    }

    fun suaring() {
        listArr.clear()
        for (x in DBHelper(requireContext()).getAllSuras()) {
            listArr.add(
                SurahItem(
                    x.surahName, x.surahIndex, x.numAyas, x.pageNum
                )
            )
        }
        recycleLoading()
    }

    fun parting() {
        listArr.clear()
        for (x in allPartsArr) {
            listArr.add(
                SurahItem(
                    x, allPartsArr.indexOf(x), 0, 0
                )
            )
        }
        recycleLoading()
    }

    fun recycleLoading() {
        // The RecyclerView is looked up in the activity and stored in the top-level
        // quranDisplayRV.
        quranDisplayRV = requireActivity().findViewById(R.id.rv_quran_display)
        quranDisplayRV.layoutManager = LinearLayoutManager(activity)
        quranDisplayRV.adapter = QuraanListAdapter(listArr)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param surahIndex Parameter 1.
         * @param param2 Parameter 2.
         * @param param3 Parameter 3.
         * @return A new instance of fragment QuranDisplayFragment.
         */
        @JvmStatic
        fun newInstance(surahIndex: Int, param2: String, param3: Boolean) =
            QuranDisplayFragment().apply {
                // The arguments Bundle is read back in onCreate.
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, surahIndex)
                    putString(ARG_PARAM2, param2)
                    putBoolean(ARG_PARAM3, param3)
                }
            }
    }
}

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_PARAM3 = "param3"
var currentLongPressedItem = 0
/**
 * Reading this before recycleLoading runs throws UninitializedPropertyAccessException.
 */
lateinit var quranDisplayRV: RecyclerView
/**
 * Being top-level, the value outlives any single fragment instance.
 */
var indexOfLoaded = 0
/**
 * A single list is shared by every instance and by each adapter made in recycleLoading.
 */
val listArr = ArrayList<SurahItem>()
var areAllAudiosDownloaded = true
