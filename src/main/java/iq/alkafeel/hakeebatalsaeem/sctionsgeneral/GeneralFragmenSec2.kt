/*
 * Shows one section of a JSON catalogue bundled in the app's assets as a list of buttons, and
 * opens the next screen when one is tapped. onActivityCreated reads jsons/0.json, jsonParsing
 * picks the "sections" entry at the index held in sectionId, fills sectionArr from its "sub"
 * entries and sets the action bar title, then recycling binds sectionArr to the RecyclerView. A
 * tap records a new fragment in fragmentsLevelsArr and replaces R.id.container with it. sectionArr
 * is a field, so a re-created view reuses the parsed items instead of parsing again.
 */
package iq.alkafeel.hakeebatalsaeem.sctionsgeneral

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.TAG
import iq.alkafeel.hakeebatalsaeem.aBar
import iq.alkafeel.hakeebatalsaeem.fragmentsLevelsArr
import iq.alkafeel.hakeebatalsaeem.fragmetactivity
import iq.alkafeel.hakeebatalsaeem.quraan.QuraanFragment

import org.json.JSONObject

/**
 * Bundle keys written by newInstance and read back in onCreate; ARG_PARAM1 carries the section
 * index.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class GeneralFragmenSec2 : Fragment() {
    /**
     * A numeric string: it indexes the "sections" array and is also the folder prefix for media
     * files, and both uses assert it is non-null.
     */
    private var sectionId: String? = null
    private var param2: String? = null

    private var generalRV: RecyclerView? = null
    private var sectionName: String = ""
    private val sectionArr = ArrayList<SectionContentItem>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            sectionId = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_general_fragmen_sec2, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val responseStr = requireContext().assets.open("jsons/0.json").bufferedReader().use { it.readText() }

        // Parsing only into an empty list keeps a re-created view from appending every item a
        // second time.
        if (sectionArr.isEmpty()) {
            jsonParsing(responseStr)
        } else {
            recycling()
        }
    }

    override fun onResume() {
        // Restores the title on return to this screen, but only once parsing has set a name.
        if (sectionName.isNotEmpty()){
            aBar.instance.actionBarTitle.text = sectionName
        }
        super.onResume()
    }

    private fun jsonParsing(responseStr: String) {
        try {
            if (responseStr == "") {
                Toast.makeText(
                    requireContext(), "حصل خطأ بتحميل قائمة الأسماء",
                    Toast.LENGTH_SHORT
                ).show()
                // Returns before the recycling step below, so nothing is bound to the list.
                return
            } else {

                val obj = JSONObject(responseStr)

                val sec = obj.getJSONArray("sections")

                // sectionId "3" selects the fourth section; a missing or non-numeric id throws
                // here and is caught below, leaving the list empty.
                val sects = sec[sectionId!!.toInt()].toString()
                val jobj = JSONObject(sects)

                sectionName = jobj.getString("name")

                aBar.instance.actionBarTitle.text = sectionName

                val secs = jobj.getJSONArray("sub")
                val count = secs.length()
                for (x in 0 until count) {
                    val objc = secs.getJSONObject(x)
                    val id = objc.getString("id")
                    val title = objc.getString("title")
                    val file = objc.getString("file")
                    // Required key: if it is missing, the exception stops the loop, and entries
                    // added before it remain.
                    val subs = objc.getBoolean("subs")
                    // Images, videos and audios are optional keys; a missing key leaves its field
                    // empty.
                    var images = ""
                    if (objc.has("images")) {
                        images = objc.getString("images")
                    }
                    var videos = ""
                    if (objc.has("videos")) {
                        videos = objc.getString("videos")
                    }
                    var audios = ""
                    if (objc.has("audios")){
                        audios = objc.getString("audios")
                    }
                    val item = SectionContentItem(
                        id, title, file, images, videos, audios, subs
                    )
                    sectionArr.add(item)
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "Exception 101 $e")
        }

        try {
            // Runs even after a parse failure, so a partial or empty list is still shown;
            // requireActivity throws when the fragment is detached, which is logged.
            requireActivity().runOnUiThread { recycling() }
        } catch (e: Exception) {
            Log.i(TAG, "EROOOOOOOOOOOOOOOOOOOOORRR Recycling GeneralSection")
        }
    }

    class GeneralViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_fatwa, parent, false)) {

        private var btn: Button? = null
    }

    /**
     * folder receives the section id and is prefixed to the paths of files that are not JSON.
     */
    class GeneralSectionAdaptor(private val list: List<SectionContentItem>, private val folder: String) :
        RecyclerView.Adapter<GeneralViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return GeneralViewHolder(inflater, parent)
        }


        override fun onBindViewHolder(holder: GeneralViewHolder, position: Int) {
            val item = list[position]
            val button: Button = holder.itemView.findViewById(R.id.fatwa_item_btn)
            button.text = item.title
            button.setOnClickListener {
                // This exact name must be tested first, because it also contains "json" and would
                // otherwise open as a subsection.
                if (list[position].file == "2-0.json"){ // special file - Quraan
                    val fragmen = QuraanFragment.newInstance("jsons/" + list[position].file, "",true)
                    fragmentsLevelsArr.add(fragmen)
                    fragmetactivity.supportFragmentManager
                        .beginTransaction().replace(R.id.container, fragmen).commitNow()
                }
                else if (list[position].file.contains("json")) {
                    // JSON files are resolved under jsons/, the same folder as the top-level
                    // catalogue.
                    val inFrag = GeneralFragmentSubSections.newInstance("jsons/" + list[position].file, "")
                    fragmentsLevelsArr.add(inFrag)
                    fragmetactivity.supportFragmentManager.beginTransaction().replace(R.id.container, inFrag).commitNow()
                } else {
                    // A non-JSON file is resolved relative to the section, e.g. folder "1" and
                    // file "a.txt" give "1/a.txt".
                    val fragment = GeneralMMediaDetailsFrag.newInstance(
                        "$folder/${list[position].file}",
                        list[position].images,
                        list[position].videos,
                        list[position].title,
                        list[position].audios
                    )
                    // Each destination is appended to fragmentsLevelsArr before commitNow swaps it
                    // in synchronously.
                    fragmentsLevelsArr.add(fragment)
                    fragmetactivity.supportFragmentManager
                        .beginTransaction().replace(R.id.container, fragment).commitNow()
                }
            }
        }

        override fun getItemCount() = list.size
    }

    fun recycling() {
        val thisActivity = requireActivity()

        // Looks up the list through the activity's view tree, so it only finds it once this
        // fragment's layout is attached.
        generalRV = thisActivity.findViewById(R.id.rv_quraan)

        generalRV?.apply {
            layoutManager =
                LinearLayoutManager(thisActivity)
            // The adapter holds the same sectionArr instance rather than a copy.
            adapter = GeneralSectionAdaptor(sectionArr, sectionId!!)
        }
    }

    companion object {
        /**
         * Stores the arguments in a Bundle, which onCreate reads back into the fields.
         */
        @JvmStatic
        fun newInstance(sectionId: String, param2: String) =
            GeneralFragmenSec2().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, sectionId)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
