package iq.alkafeel.hakeebatalsaeem.quraan

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import iq.alkafeel.hakeebatalsaeem.AyaItem
import iq.alkafeel.hakeebatalsaeem.DBHelper
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.TAG
import iq.alkafeel.hakeebatalsaeem.aBar
import iq.alkafeel.hakeebatalsaeem.allSoraDownloading
import iq.alkafeel.hakeebatalsaeem.downloadAllNumOfDownloads
import iq.alkafeel.hakeebatalsaeem.drawerPlayerAnimation
import iq.alkafeel.hakeebatalsaeem.fragmentsLevelsArr
import iq.alkafeel.hakeebatalsaeem.loadInt
import iq.alkafeel.hakeebatalsaeem.playerDrawer
import iq.alkafeel.hakeebatalsaeem.saveInt
import iq.alkafeel.hakeebatalsaeem.setClipboard
import iq.alkafeel.hakeebatalsaeem.shareString

/**
 * Shows the ayahs of one surah in a list, with the audio player drawer, mark/copy/share actions
 * and the download-all controls. Arguments arrive under the keys "param1" to "param4" set by
 * newInstance.
 */
class QSorahDisplayFragment : Fragment() {

    private var surahIndex: Int = 0
    private var surahName: String? = null
    private var param3: Boolean = false
    private var playedSurahIndex: Int = 0
    private val listArr = ArrayList<AyaItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Zero-based; dbing adds 1 before querying, so 0 loads surah 1.
            surahIndex = it.getInt("param1")
            surahName = it.getString("param2")
            param3 = it.getBoolean("param3")
            // Read later only when indexOfLoaded is 2, to scroll to and start playback from this
            // ayah.
            ayaIndex = it.getInt("param4")
        }
        // The playback state is shared, so it is reset on every creation to stop one surah's state
        // carrying into another.
        resetAllValues()
    }

    private fun resetAllValues() {
        isCurrentlyPlayingAudio = false
        playedAudioIndex = -1
        drawLocation = "out"
        // dbing appends to listArr, so without this clear a recreated fragment would list every
        // ayah twice.
        listArr.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_q_sorah_display, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //updating the action bar
        aBar.instance.actionBarTitle.text = surahName
        aBar.instance.actionbarDownloadAllBtn.visibility = View.VISIBLE
        // Shown until the user presses the positive button, which stores 1; the default 0 keeps it
        // appearing.
        if (loadInt("meaning_alert",requireContext(), 0)!=1)
            showAlertDialog()


        //+++++++++++++++++++++++++++++++ marks values
        marksSurahStr = surahIndex.toString()
        // Throws if the "param2" argument was not supplied.
        markTitleStr = surahName!!
        //+++++++++++++++++++++++++++++++ marks values

        playedSurahIndex = surahIndex

        //Initializing
        playerControllers.instance.downloadAllFrame = requireActivity().findViewById(R.id.download_all_frame)
        playerControllers.instance.downloadAllProgressBar = requireActivity().findViewById(R.id.download_all_progbar)
        playerControllers.instance.downloadllPercentageTxt = requireActivity().findViewById(R.id.download_percent_txt)
        playerControllers.instance.downloadllCoverBtn = requireActivity().findViewById(R.id.download_all_cover_btn)
        playerControllers.instance.meaningBtnLay =requireActivity().findViewById(R.id.meaning_btn)
        mainDrawer = requireActivity().findViewById(R.id.drawer_layout)
        dimmerDrawer = requireView().findViewById(R.id.dimmer_view)

        //controlling
        playerControllers.instance.downloadAllFrame?.visibility = View.GONE
        playerControllers.instance.downloadAllProgressBar?.visibility = View.GONE
        playerControllers.instance.downloadllCoverBtn?.visibility = View.GONE

        //Initializing
        playerControllers.instance.audioCurrentLengthText  = requireActivity().findViewById<TextView>(R.id.sound_length_txt)
        playerControllers.instance.audioFullLengthText  = requireActivity().findViewById<TextView>(R.id.sound_full_length_txt)
        playerControllers.instance.audioMuteBtn = requireActivity().findViewById(R.id.mute_btn)

        //++++++++++++ mute control
        run {
            // Captured by the listener below; true means muted. It applies to whichever
            // mediaPlayer exists at click time.
            var stateOfSound = false
            playerControllers.instance.audioMuteBtn?.setOnClickListener {
                if (stateOfSound) { //unmuting
                    mediaPlayer?.setVolume(1.0f, 1.0f);
                    playerControllers.instance.audioMuteBtn?.setBackgroundResource(R.drawable.ic_volum_icn)
                    stateOfSound = false
                } else {
                    stateOfSound = true
                    mediaPlayer?.setVolume(0.0f, 0.0f);
                    playerControllers.instance.audioMuteBtn?.setBackgroundResource(R.drawable.ic_volum_muted_icn)
                }

            }
        }

        //clicking the dimmed background hides the drawer
        dimmerDrawer!!.setOnClickListener {
            drawerAnimation("out")
        }


        // The copy pushed onto the level stack gets param3 false, so reopening it does not push
        // itself again.
        if(param3) {
            fragmentsLevelsArr.add(newInstance(surahIndex, surahName!!, false,ayaIndex))
        }

        //displaying values
        requireActivity().findViewById<TextView>(R.id.surah_header_txt).text = surahName


        //Display the ayahs and getting them
        dbing()

        //initializing main elements for soraplayer
        playerControllers.instance.lowerPlayBtn = requireActivity().findViewById(R.id.ply_btn)
        playerControllers.instance.lowerProgressBar = requireActivity().findViewById(R.id.dn_progressBAr)
        playerControllers.instance.lowerProgressBar!!.visibility = View.INVISIBLE
        playerControllers.instance.seekBar = requireActivity().findViewById(R.id.progressBar)
        playerDrawer = requireActivity().findViewById(R.id.drawer_player)
        playerControllers.instance.seekBar.progress = 0

        //settin the adapter to the list
        surahMainRV = requireActivity().findViewById(R.id.rv_surah_display)
        surahMainRV.layoutManager = LinearLayoutManager(activity)
        surahMainRV.adapter = SurahListAdapter(listArr,requireContext())

        // 2 means the screen was opened at a specific ayah, which also becomes the current index
        // for share, copy and play-all.
        if(indexOfLoaded==2) {
            //scrollling to the loaced aya item index
            val layoutManager = surahMainRV.layoutManager!!
            layoutManager.scrollToPosition(ayaIndex)
            playedAudioIndex =  ayaIndex
        }


        //making it clear for the play drawer layout
        drawerAnimation("out")


        //creating the mediaplayer object
        mediaPlayer  = MediaPlayer()

        //assigning view components to it
        playerControllers.instance.drawerArrowBtn = requireActivity().findViewById(R.id.drawer_out_btn)
        val sorahAddMarkBtn:LinearLayout   =requireActivity().findViewById(R.id.addtomark_btn)
        val ayahAddClpBtn:LinearLayout    =requireActivity().findViewById(R.id.copy_btn)
        playerControllers.instance.btnPlayAll  = requireActivity().findViewById<LinearLayout>(R.id.play_all_btn)

        //clearing the drawer floating position
        drawerPlayerAnimation("out")

        // player drawer icon animation
        playerControllers.instance.drawerArrowBtn?.setOnClickListener {
            if(drawLocation=="in") {
                drawerPlayerAnimation("out")

            } else {
                drawerPlayerAnimation("in")

            }
        }

        //managing the marks btn

        sorahAddMarkBtn.setOnClickListener {
            marksAdding()
            drawerAnimation("out")
        }

        //handing the ayah sharing button
        requireView().findViewById<LinearLayout>(R.id.share_sura_btn).setOnClickListener {
            shareString(listArr[playedAudioIndex].ayaText)
            drawerAnimation("out")
        }

        //handing the ayah copy button
        ayahAddClpBtn.setOnClickListener {
            setClipboard(requireActivity(),listArr[playedAudioIndex].ayaText)
            drawerAnimation("out")
        }


        // ------------> bottom play all ayahs button
        playerControllers.instance.btnPlayAll?.setOnClickListener {
            // isCurrentlyPlayingAudio stays true across a pause, so a second click pauses and a
            // third starts playback again from playedAudioIndex.
            if(!isCurrentlyPlayingAudio) { //not playing
                //starting to playing
                isCurrentlyPlayingAudio = true
                playCurrentSound(playedAudioIndex, listArr)

                drawerPlayerAnimation("in")

            }
            else { //already playing
                isCurrentlyPlayingAudio = false
                mediaPlayer?.pause()
            }
        }

        //handing the lower media play button
        playerControllers.instance.lowerPlayBtn?.setOnClickListener {view ->

            if(mediaPlayer!=null) {
                //pause
                if(mediaPlayer!!.isPlaying){
                    mediaPlayer?.pause()
                    view.setBackgroundResource(R.drawable.play_btn)

                } else { //start
                    // A session that is started but not playing is paused, so it resumes in place
                    // instead of restarting from an ayah.
                    if(isCurrentlyPlayingAudio) { //there is a pause
                        mediaPlayer?.start()
                    } else { // there is no resume

                        isCurrentlyPlayingAudio = true

                        if(indexOfLoaded==2)
                            playCurrentSound(ayaIndex, listArr)
                        else
                            playCurrentSound(0, listArr)
                    }


                    positioning()

                    // Still -1 from resetAllValues when nothing was chosen; clamped so the first
                    // ayah gets highlighted.
                    if(playedAudioIndex<0) {
                        playedAudioIndex = 0
                    }
                    listArr[playedAudioIndex].itemImageView?.setBackgroundColor(Color.parseColor(SELECTED_ITEM_COLOR))

                    view.setBackgroundResource(R.drawable.pause_btn)
                }
            }


        }

        //ui player visual part
        audioControlling()

        aBar.instance.actionbarDownloadAllBtn.setOnClickListener {
            if(playerControllers.instance.downloadAllFrame?.visibility == View.VISIBLE) {
                playerControllers.instance.downloadAllFrame?.visibility = View.GONE
            }
            else {
                playerControllers.instance.downloadAllFrame?.visibility = View.VISIBLE
            }
        }


        //download all Event
        playerControllers.instance.downloadAllFrame?.setOnClickListener {
            // Set before the download starts at index 0; onPause and onDestroy clear it and the
            // download count.
            allSoraDownloading = true
            playerControllers.instance.downloadAllProgressBar?.visibility = View.VISIBLE
            playerControllers.instance.downloadllCoverBtn?.visibility = View.VISIBLE
            checkFileAndDownloaded(0)
        }



    }

    private fun showAlertDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.apply {
            setTitle("")
            setMessage("عند الضغط على الاية تظهر لك قائمة تختار منها المعاني او القراءة او المشاركة")
            setPositiveButton("موافق") { dialog: DialogInterface, which: Int ->
                saveInt(1,"meaning_alert",requireContext())
            }
            // Only the positive button saves the flag, so dismissing any other way shows the
            // dialog again next time.
            setNegativeButton(""){ dialog: DialogInterface, which: Int ->

            }
        }
        builder.create().apply {
            // Tapping outside cannot dismiss it, but the back key still can.
            setCanceledOnTouchOutside(false)
        }.show()
    }

    //different audio controlling
    private fun audioControlling(){
        // SeekBar listener
        playerControllers.instance.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if(mediaPlayer!=null){
                    try {
                        // The bar's progress is passed as milliseconds, so its scale has to match
                        // the track length in ms. An IllegalStateException from a player in the
                        // wrong state is swallowed here.
                        mediaPlayer?.seekTo(seekBar.progress);
                    }catch (e:Exception){}

                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                Log.i(TAG,"CHANGED2")
            }
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }
        })
    }




    companion object {

        /**
         * The Boolean controls whether onActivityCreated pushes a copy of this screen onto
         * fragmentsLevelsArr.
         */
        @JvmStatic
        fun newInstance(surahIndx: Int, param2: String,param3: Boolean,ayaIndex: Int) =
                QSorahDisplayFragment().apply {
                    arguments = Bundle().apply {
                        putInt("param1", surahIndx)
                        putString("param2", param2)
                        putBoolean("param3",param3)
                        putInt("param4",ayaIndex)
                    }
                }
    }


    /**
     * Stops the audio once the fragment leaves the foreground and clears the download-all state.
     * After this mediaPlayer is null, so the null-safe calls in the listeners do nothing.
     */
    override fun onPause() {
        if (mediaPlayer != null){
            mediaPlayer!!.stop()

        }
        mediaPlayer = null
        aBar.instance.actionbarDownloadAllBtn.visibility = View.GONE
        allSoraDownloading = false
        downloadAllNumOfDownloads = 0
        super.onPause()
    }

    /**
     * Repeats the onPause cleanup. The null check makes a second run harmless.
     */
    override fun onDestroy() {
        if (mediaPlayer != null){
            mediaPlayer!!.stop()

        }
        mediaPlayer = null
        aBar.instance.actionbarDownloadAllBtn.visibility = View.GONE
        allSoraDownloading = false
        downloadAllNumOfDownloads = 0
        super.onDestroy()
    }

    fun getPlayedSurahIndex(): Int {
        return playedSurahIndex
    }

    fun setPlayedSurahIndex(playedSurahIndex: Int) {
        this.playedSurahIndex = playedSurahIndex
    }


    //getting the main values of display
    fun dbing() {
        val dbHandler = DBHelper(requireActivity())
        // getFullSora takes the one-based surah number; the loop appends in the order returned,
        // and list positions are the ayah indexes used for scrolling and playback.
        for (item in dbHandler.getFullSora(surahIndex+1)) {
            //adding to array
            listArr.add(AyaItem(item.indx,item.suraName,item.ayaIndex,item.ayaText,item.part,item.sajda,item.meaning))
        }
    }

}
