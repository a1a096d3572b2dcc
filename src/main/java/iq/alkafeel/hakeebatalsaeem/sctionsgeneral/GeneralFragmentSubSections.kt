/*
 * Reads a section description from a JSON asset named in the fragment arguments and shows its
 * "sub" entries as buttons in a RecyclerView. onCreate stores the arguments, and onActivityCreated
 * reads the asset and passes its text to jsonParsing. jsonParsing fills the action bar title, the
 * optional header and sectionArr, then calls recycling to attach the adapter. Tapping an entry
 * whose file name contains "json" opens another instance of this fragment for that nested file;
 * any other entry opens GeneralMMediaDetailsFrag. Both branches append the new fragment to the
 * shared fragmentsLevelsArr and replace the container.
 */
package iq.alkafeel.hakeebatalsaeem.sctionsgeneral

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.TAG
import iq.alkafeel.hakeebatalsaeem.aBar
import iq.alkafeel.hakeebatalsaeem.fragmentsLevelsArr
import iq.alkafeel.hakeebatalsaeem.fragmetactivity
import org.json.JSONObject

/**
 * Keys that newInstance writes into the arguments Bundle and onCreate reads back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class GeneralFragmentSubSections : Fragment() {
    private var jsonFileName: String? = null
    private var param2: String? = null
    private var generalRV : RecyclerView? = null
    private var headerTxt:TextView? = null
    /**
     * Set by jsonParsing, so that onResume can put this title back on the action bar each time
     * this fragment resumes.
     */
    private var sectionName = ""
    /**
     * Passed to the adapter as the folder prefix for media files; recycling asserts it is
     * non-null, so parsing must have set it first.
     */
    private var sectionId:String? = null

    private var headerTitle = ""

    /**
     * The adapter keeps a reference to this same list, and onActivityCreated clears it before each
     * parse so rows are not added twice.
     */
    private val sectionArr = ArrayList<SectionContentItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            jsonFileName = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_general_sub_sections, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // If the arguments lack a file name or the asset cannot be opened, the outer catch
            // only logs it, so no list is shown.
            val bufferReader = requireContext().assets.open(jsonFileName!!).bufferedReader()
            val sections = bufferReader.use { it.readText() }
            try {
                sectionArr.clear()
                jsonParsing(sections)
            }catch (ex:Exception){
                Log.i(TAG,ex.toString())
            }
        }catch (ex:Exception){
            Log.i(TAG,ex.toString())
        }
    }

    override fun onResume() {

        if (sectionName.isNotEmpty())
            aBar.instance.actionBarTitle.text = sectionName

        if (headerTitle.isNotEmpty()){
            headerTxt?.text = headerTitle
            headerTxt?.visibility = View.VISIBLE
        }

        super.onResume()
    }

    private fun jsonParsing(response: String) {
        try {

            // An empty asset shows a toast and returns before recycling, so no adapter is
            // attached.
            if (response == ""){
                Toast.makeText(requireContext(),"حصل خطأ بتحميل قائمة الأسماء",Toast.LENGTH_SHORT).show()
                return
            }
            val jsObjSection = JSONObject(response)

            // A missing required key throws into the catch below, which stops adding rows but
            // still lets recycling run on the rows added so far.
            sectionName = jsObjSection.getString("name")
            sectionId = jsObjSection.getString("id")

            aBar.instance.actionBarTitle.text = sectionName

            val pArray = jsObjSection.getJSONArray("sub")

            // The header view is looked up on the activity's view tree, not on this fragment's own
            // view.
            headerTxt = requireActivity().findViewById(R.id.general_sub_header)

            // When "title" is absent, headerTitle keeps any earlier value and the header's
            // visibility is left unchanged.
            if (jsObjSection.has("title"))
                 headerTitle = jsObjSection.getString("title")

            if (headerTitle.isNotEmpty()){
                headerTxt?.text = headerTitle
                headerTxt?.visibility = View.VISIBLE
            }

            for (j in 0 until pArray.length()) {

                val object1 = pArray.getJSONObject(j)
                val id = object1.getString("id")
                val title = object1.getString("title")
                val file = object1.getString("file")
                // The row is stored as a folder flag, but the adapter decides what to open from
                // the file name, not from this flag.
                val isFolder = object1.getBoolean("subs")
                // Optional media fields default to an empty string when their key is absent.
                val images = if (object1.has("images")) object1.getString("images") else ""
                val videos = if (object1.has("videos")) object1.getString("videos") else ""
                val audios = if (object1.has("audios")) object1.getString("audios") else ""

                sectionArr.add(SectionContentItem(id, title, file, images,videos,audios, isFolder))

            }


        } catch (ex: Exception) {
            Log.d(TAG, "Exception 101 $ex")
        }
        try {
            // runOnUiThread runs the block at once when it is called on the UI thread, and posts
            // it otherwise.
            requireActivity().runOnUiThread {
                recycling()
            }
        } catch (ex: Exception) {
            Log.i(TAG,"EROOR Recycling SUB Section")
            Log.i(TAG,ex.toString())
        }

    }

    class GeneralViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_fatwa, parent, false)) {
        private var btn: Button? = null
    }


    class GeneralSectionAdaptor(private val list: List<SectionContentItem>,private val folder:String) :
        RecyclerView.Adapter<GeneralViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return GeneralViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: GeneralViewHolder, position: Int) {
            // get element from your dataset at this position
            // replace the contents of the view with that element

            holder.itemView.findViewById<Button>(R.id.fatwa_item_btn).text = list[position].title

            holder.itemView.findViewById<Button>(R.id.fatwa_item_btn)
                .setOnClickListener {
                    // Example: a file "a.json" opens a new sub-section list on "jsons/a.json",
                    // while "x.html" with section id "12" opens the media details for "12/x.html".
                    if (list[position].file.contains("json")) {
                        val fContent = newInstance("jsons/"+list[position].file,"")
                        // commitNow applies the replacement synchronously, after the fragment has
                        // been added to the shared level list.
                        fragmentsLevelsArr.add(fContent)
                        fragmetactivity.supportFragmentManager.beginTransaction()
                            .replace(R.id.container, fContent).commitNow()

                    } else {

                        val fContent = GeneralMMediaDetailsFrag.newInstance(folder+"/"+list[position].file,list[position].images,list[position].videos,list[position].title,list[position].audios)

                        fragmentsLevelsArr.add(fContent)
                        fragmetactivity.supportFragmentManager.beginTransaction()
                            .replace(R.id.container, fContent).commitNow()

                    }
                }



        }


        override fun getItemCount() = list.size
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param jsonFileName Asset path of the section's JSON file.
         * @param param2 Parameter 2.
         * @return A new instance of fragment GeneralFragmentSubSections.
         */
        @JvmStatic
        fun newInstance(jsonFileName: String, param2: String) =
            GeneralFragmentSubSections().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, jsonFileName)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    fun recycling(){
       // Looked up on the activity. If the layout has no such view, the result is null and no list
       // is shown.
       generalRV = requireActivity().findViewById<RecyclerView>(R.id.rv_sub_section)

        if (generalRV != null) {
            generalRV!!.layoutManager = LinearLayoutManager(activity)

            // Throws if sectionId was never set, for example when the "id" key is missing.
            generalRV!!.adapter = GeneralSectionAdaptor(sectionArr,sectionId!!)
        }
    }

}
