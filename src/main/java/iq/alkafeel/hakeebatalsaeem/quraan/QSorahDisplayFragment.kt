/*
 * Shows the ayas of one sura in a list and plays their recitation one row after another from mp3
 * files on external storage, downloading any file that is not there yet. The fragment loads its
 * rows from DBHelper into listArr, binds views into the shared playerControllers instance and
 * wires the buttons. Playback runs through top-level functions that share global state
 * (mediaPlayer, currentRowsList, playedAudioIndex, isCurrentlyPlayingAudio) across fragment
 * instances, so onActivityCreated must bind mainDrawer, dimmerDrawer and the controller views
 * before any of them run. playCurrentSound checks the file through checkFileAndDownloaded,
 * prepares the player and, on completion, calls itself for the next row; positioning drives the
 * seek bar from a Timer. A download-all pass walks allDownloadLinks through checkFileAndDownloaded
 * and playNextOfAll, and bookmarks go into four parallel lists that are saved on every add.
 */
package iq.alkafeel.hakeebatalsaeem.quraan

import android.animation.Animator
import android.animation.ObjectAnimator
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
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import iq.alkafeel.hakeebatalsaeem.AyaItem
import iq.alkafeel.hakeebatalsaeem.CheckForSDCard
import iq.alkafeel.hakeebatalsaeem.DBHelper
import iq.alkafeel.hakeebatalsaeem.Downloader
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.TAG
import iq.alkafeel.hakeebatalsaeem.aBar
import iq.alkafeel.hakeebatalsaeem.allDownloadLinks
import iq.alkafeel.hakeebatalsaeem.currentRowsList
import iq.alkafeel.hakeebatalsaeem.downloadAllNumOfDownloads
import iq.alkafeel.hakeebatalsaeem.downloadLocation
import iq.alkafeel.hakeebatalsaeem.drawerPlayerAnimation
import iq.alkafeel.hakeebatalsaeem.fragmentsLevelsArr
import iq.alkafeel.hakeebatalsaeem.fragmetactivity
import iq.alkafeel.hakeebatalsaeem.getExternalSdCardPath
import iq.alkafeel.hakeebatalsaeem.gfileName
import iq.alkafeel.hakeebatalsaeem.isAllSoraDownloading
import iq.alkafeel.hakeebatalsaeem.loadInt
import iq.alkafeel.hakeebatalsaeem.numOfDownloads
import iq.alkafeel.hakeebatalsaeem.playerDrawer
import iq.alkafeel.hakeebatalsaeem.saveArrayList
import iq.alkafeel.hakeebatalsaeem.saveInt
import iq.alkafeel.hakeebatalsaeem.setClipboard
import iq.alkafeel.hakeebatalsaeem.shareString

import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * Bundle keys written by newInstance and read back in onCreate, in this order: sura index, sura
 * name, the flag stored in param3, and aya index.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_PARAM3 = "param3"
private const val ARG_PARAM4 = "param4"


/**
 * Row background colours passed to Color.parseColor; the first is in #AARRGGBB form and the second
 * in #RRGGBB form, and both forms are accepted.
 */
val SELECTED_ITEM_COLOR = "#FFA3C0FF"
val UNSELECTED_ITEM_COLOR = "#F7F9FF"
/**
 * Top-level rather than a fragment field, so the value read in onCreate is shared by every
 * instance and the most recently created one sets it.
 */
private var ayaIndex: Int = 0

/**
 * Assigned in onActivityCreated from the fragment's own view; drawerAnimation fails with an
 * uninitialised-property error if it runs before that.
 */
private lateinit var dimmerDrawer: View

/**
 * True from the moment a play button starts a session until the last row finishes or play-all is
 * pressed again. It stays true while the lower button has the player paused, which is how that
 * button tells resume from a fresh start.
 */
var isCurrentlyPlayingAudio = false
private lateinit var mainDrawer: LinearLayout
/**
 * One player shared by all instances: it is created in onActivityCreated and onResume, reused
 * through reset in playCurrentSound, and released and nulled in onPause and onDestroy.
 */
var mediaPlayer: MediaPlayer? = null


lateinit var surahMainRV: RecyclerView
/**
 * Four parallel lists: marksAdding appends one entry to each per bookmark, so index i in all four
 * lists describes the same bookmark.
 */
var marksTitles = ArrayList<String>()
var markscontents = ArrayList<String>()
var marksSurahIndex = ArrayList<String>()
var marksAyaIndex = ArrayList<String>()
/**
 * The values marksAdding appends; onActivityCreated fills the title and sura strings from the
 * fragment arguments.
 */
private var markTitleStr = ""
var markscontentStr = ""
private var marksSurahStr = ""
var marksAyaStr = ""

/**
 * Returns true only when the mp3 for allDownloadLinks[position] already exists on the SD card
 * path. In that case, during a download-all pass, it also moves the pass on. Otherwise it starts
 * the download and returns false, so callers play nothing for that position yet.
 */
fun checkFileAndDownloaded(position: Int): Boolean {

    val fileName = allDownloadLinks[position]
    gfileName = fileName  // to set the file name and location for downloader function
    if (CheckForSDCard().isSDCardPresent) {  // to check the SD CARD to save the file
        //If the file is already here report it, if not download it first
        if (File(
                getExternalSdCardPath(fragmetactivity, fileName) + downloadLocation + fileName + ".mp3"
            ).exists()
        ) {
            Log.i(TAG, "$fileName" + " Next File Checked File is already here")
            // Recurses with playNextOfAll, so a run of files that are already stored is stepped
            // through in one call chain until a missing file starts a download or the list ends.
            if (isAllSoraDownloading) playNextOfAll()
            return true
        } else {
            // Download  The file first
            Log.i(TAG, "$fileName" + " Next File  Checked File is Not here")
            // Any direction other than "in" slides the drawer off and fades the dimmer, so "mid"
            // behaves exactly like "out".
            Downloader().downloading(fragmetactivity, fileName, false)
            //To Hide  The drawer in case of completion or error  from downloading
            drawerAnimation("mid")
            return false
        }
    }
    // With no SD card present nothing is downloaded or played.
    return false
}

/**
 * Advances the download-all counter while it is below the last index. Example: with 10 links and
 * the counter at 8, it becomes 9, the label reads "9 / 10" and index 9 is checked; the next call
 * finds 9 < 9 false, so the label reads "10 / 10" and the progress views are hidden.
 */
fun playNextOfAll() {
    if (downloadAllNumOfDownloads < allDownloadLinks.size - 1) {
        downloadAllNumOfDownloads++

            playerControllers.instance.downloadAllPercentageTxt?.text =
                "$downloadAllNumOfDownloads / ${allDownloadLinks.size}"

        Log.i(
            TAG,
            "**************************************** All Downloads Are Moving On " + allDownloadLinks[numOfDownloads]
        )
        // Checks the next index. A stored file loops back here at once, and a missing one starts
        // its download.
        checkFileAndDownloaded(downloadAllNumOfDownloads)
    } else {

            // Final branch: adds 1 because the counter holds a zero-based index, then hides the
            // progress bar and cover button and shows a completion toast.
            playerControllers.instance.downloadAllPercentageTxt?.text =
                "${downloadAllNumOfDownloads + 1}  / ${allDownloadLinks.size}"

            playerControllers.instance.downloadAllProgressBar?.visibility = View.GONE

            playerControllers.instance.downloadAllCoverBtn?.visibility = View.GONE
            Toast.makeText(fragmetactivity, "تم تحميل جميع الآيات", Toast.LENGTH_SHORT).show()
        Log.i(TAG, "**************************************** All Downloads Are Over ************************************")
    }
}

/**
 * Appends the current bookmark strings to the four lists and saves all four, so the stored lists
 * stay the same length as the ones in memory. A second press with the same strings adds a
 * duplicate entry.
 */
private fun marksAdding() {
    marksTitles.add(markTitleStr)
    markscontents.add(markscontentStr)
    marksSurahIndex.add(marksSurahStr)
    marksAyaIndex.add(marksAyaStr)
    saveArrayList(marksTitles, "marksTitles", fragmetactivity)
    saveArrayList(markscontents, "markscontents", fragmetactivity)
    saveArrayList(marksSurahIndex, "marksSurahIndex", fragmetactivity)
    saveArrayList(marksAyaIndex, "marksAyaIndex", fragmetactivity)
    Toast.makeText(fragmetactivity, "تمت الإضافة", Toast.LENGTH_SHORT).show()
}

var amountToMove = 1400.0f
/**
 * Slides mainDrawer to translationY 0 for "in", or down by 1400 px for any other string, and at
 * the same time fades dimmerDrawer to alpha 1 or 0 over the same duration.
 */
fun drawerAnimation(dir: String, speed: Long = 500) {
    var targetAlpha = 0.0f
    // The dimmer becomes visible before the fade-in starts so the alpha change can be seen; for
    // other directions it is hidden only once the slide ends.
    if (dir == "in") {
        amountToMove = 0.0f
        targetAlpha = 1.0f
        dimmerDrawer.visibility = View.VISIBLE
    } else {
        amountToMove = 1400.0f
        targetAlpha = 0.0f
    }

    /*  1400 is the distance the drawer moves down to get out of view;
        change it to move the drawer further
      */
    val animator =
        ObjectAnimator.ofFloat(mainDrawer, "translationY", amountToMove)
    // Setting the dimmer INVISIBLE at the end of a slide-out stops it catching the clicks that
    // would otherwise call drawerAnimation("out") again.
    animator.addListener(with(animator) {
        object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (targetAlpha == 0.0f) dimmerDrawer.visibility = View.INVISIBLE
                else dimmerDrawer.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        }
    })

    animator.duration = speed
    animator.start()
    // This second animator starts right after the first and runs alongside it, so slide and fade
    // finish together.
    val animator2 = ObjectAnimator.ofFloat(dimmerDrawer, "alpha", targetAlpha)
    animator2.duration = speed
    animator2.start()
}

/**
 * Row index of the aya last passed to playCurrentSound, or -1 when none. resetAllValues sets it
 * back to -1 for each new fragment.
 */
var playedAudioIndex = -1
/*  To specify if the drawer is IN or OUT
    so auto clicking to load sound does not open it out
    it stays in its location.
    Click once to make drawer out and ready for display
    click twice to play the sound
    NOTE: to specify the amount of drawer out of the screen
    TO BE SEEN IN VALUE amountToMove
    NOW IS 1400
 */
var drawLocation = "out"


/**
 * Sets the seek bar maximum and the total-length label from the prepared player's duration, then
 * starts a Timer that keeps the current position label and the bar in sync. mediaPlayer must be
 * non-null here. Each call starts its own Timer, separate from any started earlier.
 */
fun positioning() {
    // The Seekbar
    playerControllers.instance.seekBar.max = mediaPlayer!!.duration
    // titling the current sound
    var milliseconds: Long = mediaPlayer!!.duration.toLong()
    var minutes: Long = milliseconds / 1000 / 60
    var second: Long = milliseconds / 1000 % 60
    var minutsStr: String = minutes.toString()
    var secondsStr: String = second.toString()
    // Zero-pads single digits. Example: a duration of 75,500 ms gives 1 minute and 15 seconds,
    // shown as "01 : 15"; 100 minutes or more stays unpadded, as in "100 : 05".
    if (minutsStr.length < 2) minutsStr = "0$minutes"
    if (secondsStr.length < 2) secondsStr = "0$second"
    playerControllers.instance.audioFullLengthText?.text = "$minutsStr : $secondsStr"// To display the total length of the sound

    // First tick after 100 ms, then every 200 ms. Views are changed only inside runOnUiThread.
    // The Timer ends with its task.
    val timer = Timer()
    timer.schedule(object : TimerTask() {
        override fun run() {
            fragmetactivity.runOnUiThread {

                try {
                    // Seekbar progress
                    playerControllers.instance.seekBar.progress = mediaPlayer!!.currentPosition

                    // Reuses the variables captured from the enclosing call to format the current
                    // position the same way as the full length.
                    milliseconds = mediaPlayer!!.currentPosition.toLong()
                    minutes = milliseconds / 1000 / 60
                    second = milliseconds / 1000 % 60
                    minutsStr = minutes.toString()
                    secondsStr = second.toString()
                    if (minutsStr.length < 2) minutsStr = "0$minutes"
                    if (secondsStr.length < 2) secondsStr = "0$second"
                    playerControllers.instance.audioCurrentLengthText?.text= "$minutsStr : $secondsStr"// To display the current position of the sound

                    // The timer stops as soon as the player is not playing, whether it was paused,
                    // finished, or has not started by this tick; a later positioning call is
                    // needed to resume updates.
                    if (mediaPlayer!!.isPlaying == false) {
                        timer.cancel()
                        Log.i(TAG, "Sound is over")
                    }
                } catch (e: Exception) {
                    // For example, once onPause has released and nulled the player, the !! throws
                    // here and the timer is cancelled instead of running on.
                    Log.i(TAG, "Error Audio seeking")
                    timer.cancel()
                }
            }
        }
    }, 100, 200)
}

/**
 * Plays row position of currentRowsList, or of list when a non-empty list is passed. Row indexes
 * must line up with allDownloadLinks, because the same position picks the audio file. The row is
 * highlighted first; audio plays only when the file is already stored.
 */
fun playCurrentSound(position:Int,list: ArrayList<AyaItem>? = null) {
    // A null or empty list leaves the previous currentRowsList in place, which is how the
    // completion chain keeps playing the same list.
    if (!list.isNullOrEmpty()) currentRowsList = list
    playedAudioIndex = position
    // This runs outside the try, so an out-of-range position throws to the caller instead of
    // showing the error toast.
    currentRowsList[position].itemImageView?.setBackgroundColor(Color.parseColor(SELECTED_ITEM_COLOR))
        try {

            if(checkFileAndDownloaded(position)){
                val gfileName =
                    allDownloadLinks[position]  // to set the file name and location for downloader function
                val audioFileLocation  = File(
                    getExternalSdCardPath(fragmetactivity, gfileName) + downloadLocation + gfileName + ".mp3"
                )

                // Stop and reset return the shared player to its idle state so a new data source
                // can be set. prepare() is the blocking call, so the file is ready before the
                // listeners are attached.
                mediaPlayer?.stop();mediaPlayer?.reset(); mediaPlayer?.setDataSource(audioFileLocation.absolutePath);mediaPlayer?.prepare()
                // Starts playback, starts a progress timer through positioning, hides the drawer
                // and switches the lower button to its pause icon.
                mediaPlayer?.setOnPreparedListener {
                    mediaPlayer?.start()
                    positioning()
                    drawerAnimation("mid")
                    playerControllers.instance.lowerPlayBtn?.setBackgroundResource(R.drawable.pause_btn)
                }

                // Unmarks the finished row and, while the session is active, plays the next one.
                // Example: with 7 rows, finishing row 5 plays row 6; finishing row 6 fails 6 < 6
                // and ends the session.
                mediaPlayer?.setOnCompletionListener {mp ->
                    playerControllers.instance.lowerPlayBtn?.setBackgroundResource(R.drawable.play_btn)

                    // Uses the captured position, so it always unmarks the row this listener was
                    // set up for, even if playedAudioIndex has changed since.
                    currentRowsList[position].itemImageView?.setBackgroundColor(Color.parseColor(UNSELECTED_ITEM_COLOR))

                    mediaPlayer?.pause()
                    if (playedAudioIndex < currentRowsList.size - 1 && isCurrentlyPlayingAudio) {
                        // move from the current position to the next aya
                        playedAudioIndex++
                        Log.i(TAG, "Play the Next Aya")
                        playCurrentSound(playedAudioIndex,currentRowsList)
                    } else {
                        isCurrentlyPlayingAudio = false
                        Log.i(TAG, "The last Aya")
                    }

                }
            }


        } catch (e: Exception) {
            // Any failure while checking, preparing or playing (for example an unreadable file)
            // ends up here as a long toast; the row stays highlighted.
            Toast.makeText(fragmetactivity, "للأسف حصل خطأ اثناء تحميل وتشغيل الصوت", Toast.LENGTH_LONG).show()

        }

}

/**
 * Screen for one sura. onCreate reads the arguments and resets the shared playback state, and
 * onActivityCreated loads the rows and wires every control to the top-level player functions.
 */
class QSorahDisplayFragment : Fragment() {

    /**
     * Zero-based sura index; dbing adds 1 when it queries the database.
     */
    private var surahIndex: Int = 0
    private var surahName: String? = null
    private var param3: Boolean = false
    var playedSurahIndex: Int = 0
    /**
     * Rows of this sura. The adapter holds the same list, and the play buttons pass it to
     * playCurrentSound as currentRowsList.
     */
    private val listArr = ArrayList<AyaItem>()

    /**
     * ayaIndex is written to the top-level variable, not to a field, so the aya position from the
     * arguments becomes shared state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            surahIndex = it.getInt(ARG_PARAM1)
            surahName = it.getString(ARG_PARAM2)
            param3 = it.getBoolean(ARG_PARAM3)
            ayaIndex = it.getInt(ARG_PARAM4)
        }
        // The playback globals outlive any single fragment, so a new instance clears them here,
        // before its view is built.
        resetAllValues()
    }

    /**
     * Also empties listArr, so dbing fills it from scratch on the next onActivityCreated.
     */
    private fun resetAllValues() {
        isCurrentlyPlayingAudio = false
        playedAudioIndex = -1
        drawLocation = "out"
        listArr.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_q_sorah_display, container, false)
    }

    /**
     * Everything here depends on the order of steps: views are bound into playerControllers and
     * the lateinit drawer views before drawerAnimation, positioning or the download functions can
     * run, and rows are loaded before the adapter is attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //updating the action bar
        aBar.instance.actionBarTitle.text = surahName
        aBar.instance.actionbarDownloadAllBtn.visibility = View.VISIBLE
        // The hint dialog appears each time until its positive button stores 1 under
        // "meaning_alert".
        if (loadInt("meaning_alert",requireContext(), 0)!=1)
            showAlertDialog()


        //+++++++++++++++++++++++++++++++ marks values
        marksSurahStr = surahIndex.toString()
        // Throws if the fragment was created without a name argument; newInstance always provides
        // one.
        markTitleStr = surahName!!
        //+++++++++++++++++++++++++++++++ marks values

        playedSurahIndex = surahIndex

        //Initializing
        playerControllers.instance.downloadAllFrame = requireActivity().findViewById(R.id.download_all_frame)
        playerControllers.instance.downloadAllProgressBar = requireActivity().findViewById(R.id.download_all_progbar)
        playerControllers.instance.downloadAllPercentageTxt = requireActivity().findViewById(R.id.download_percent_txt)
        playerControllers.instance.downloadAllCoverBtn = requireActivity().findViewById(R.id.download_all_cover_btn)
        playerControllers.instance.meaningBtnLay =requireActivity().findViewById(R.id.meaning_btn)
        // The drawer comes from the activity layout, but the dimmer comes from this fragment's own
        // view, so requireView() must already be available here.
        mainDrawer = requireActivity().findViewById(R.id.drawer_layout)
        dimmerDrawer = requireView().findViewById(R.id.dimmer_view)

        //controlling
        playerControllers.instance.downloadAllFrame?.visibility = View.GONE
        playerControllers.instance.downloadAllProgressBar?.visibility = View.GONE
        playerControllers.instance.downloadAllCoverBtn?.visibility = View.GONE

        //Initializing
        playerControllers.instance.audioCurrentLengthText  = requireActivity().findViewById<TextView>(R.id.sound_length_txt)
        playerControllers.instance.audioFullLengthText  = requireActivity().findViewById<TextView>(R.id.sound_full_length_txt)
        playerControllers.instance.audioMuteBtn = requireActivity().findViewById(R.id.mute_btn)

        //++++++++++++ mute control
        run {
            // Mute state lives only in this closure: true means muted. It applies the volume to
            // whatever player mediaPlayer holds at the moment of the click.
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
        dimmerDrawer.setOnClickListener {
            drawerAnimation("out")
        }


        // Records a copy of this screen for navigation. The copy has its flag set to false, so
        // opening that copy does not record itself again.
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
        // The adapter receives listArr itself, which dbing has just filled.
        surahMainRV.adapter = SurahListAdapter(listArr,requireContext())

        // When indexOfLoaded is 2, the list opens scrolled to ayaIndex and playback starts from
        // that row, so the play-all button and the share and copy buttons act on it.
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
            // Toggles the player drawer based on drawLocation; "in" slides it out, and any other
            // value slides it in.
            if(drawLocation=="in") {
                drawerPlayerAnimation("out")

            } else {
                drawerPlayerAnimation("in")

            }
        }

        //managing the marks btn

        sorahAddMarkBtn.setOnClickListener {
            // Appends a bookmark built from the current mark strings, then closes the drawer.
            marksAdding()
            drawerAnimation("out")
        }

        //handing the ayah sharing button
        requireView().findViewById<LinearLayout>(R.id.share_sura_btn).setOnClickListener {
            // Shares the text of the row at playedAudioIndex, the row last played or the loaded
            // aya.
            shareString(listArr[playedAudioIndex].ayaText)
            drawerAnimation("out")
        }

        //handing the ayah copy button
        ayahAddClpBtn.setOnClickListener {
            // Copies the text of the row at playedAudioIndex to the clipboard, the same row the
            // share button uses.
            setClipboard(requireActivity(),listArr[playedAudioIndex].ayaText)
            drawerAnimation("out")
        }


        // ------------> bottom play all ayahs button
        playerControllers.instance.btnPlayAll?.setOnClickListener {
            // Toggles the session. Because pausing here clears isCurrentlyPlayingAudio, the next
            // press goes through playCurrentSound again, and its reset restarts the current aya
            // from the beginning.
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
                    // Only pauses: isCurrentlyPlayingAudio stays true, so the next press takes the
                    // resume branch.
                    mediaPlayer?.pause()
                    view.setBackgroundResource(R.drawable.play_btn)

                } else { //start
                    // Resume path: continues the paused player from where it stopped.
                    if(isCurrentlyPlayingAudio) { //there is a pause
                        mediaPlayer?.start()
                    } else { // there is no resume

                        // Fresh start path: begins at the loaded aya when indexOfLoaded is 2,
                        // otherwise at the first row.
                        isCurrentlyPlayingAudio = true

                        if(indexOfLoaded==2)
                            playCurrentSound(ayaIndex, listArr)
                        else
                            playCurrentSound(0, listArr)
                    }


                    // Restarts the progress timer, because the previous one cancelled itself when
                    // playback paused.
                    positioning()

                    // Keeps the highlight below in range when nothing has been played yet.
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

        // Shows or hides the download-all panel; tapping the panel itself starts the download.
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
            // Setting isAllSoraDownloading lets checkFileAndDownloaded chain into playNextOfAll.
            // The pass starts at index 0 while downloadAllNumOfDownloads starts from the 0 that
            // onPause and onDestroy leave it at.
            isAllSoraDownloading = true
            playerControllers.instance.downloadAllProgressBar?.visibility = View.VISIBLE
            playerControllers.instance.downloadAllCoverBtn?.visibility = View.VISIBLE
            checkFileAndDownloaded(0)
        }



    }

    /**
     * One-time hint dialog. Only the positive button records that it was seen; closing it any
     * other way means it appears again next time.
     */
    private fun showAlertDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.apply {
            setTitle("")
            setMessage("عند الضغط على الاية تظهر لك قائمة تختار منها المعاني او القراءة او المشاركة")
            setPositiveButton("موافق") { dialog: DialogInterface, which: Int ->
                saveInt(1,"meaning_alert",requireContext())
            }
            // The negative button has an empty label and does nothing when pressed.
            setNegativeButton(""){ dialog: DialogInterface, which: Int ->

            }
        }
        builder.create().apply {
            // Stops a tap outside the dialog from closing it without the choice being recorded.
            setCanceledOnTouchOutside(false)
        }.show()
    }

    //different audio controlling
    private fun audioControlling(){
        // SeekBar listener
        playerControllers.instance.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            // Seeks only when the user lets go of the bar, since onProgressChanged does nothing;
            // errors from seeking are swallowed.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if(mediaPlayer!=null){
                    try {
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
         * Packs the four arguments under the ARG keys so they survive when the system recreates
         * the fragment.
         */
        @JvmStatic
        fun newInstance(surahIndx: Int, param2: String,param3: Boolean,ayaIndex: Int) =
                QSorahDisplayFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_PARAM1, surahIndx)
                        putString(ARG_PARAM2, param2)
                        putBoolean(ARG_PARAM3, param3)
                        putInt(ARG_PARAM4, ayaIndex)
                    }
                }
    }


    /**
     * Stops and releases the audio once the fragment leaves the foreground and clears the
     * download-all state. onResume gives the screen a new player.
     */
    override fun onPause() {
        if (mediaPlayer != null){
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
        mediaPlayer = null
        aBar.instance.actionbarDownloadAllBtn.visibility = View.GONE
        // Clearing this flag stops checkFileAndDownloaded from chaining into playNextOfAll after
        // the screen has left the foreground.
        isAllSoraDownloading = false
        downloadAllNumOfDownloads = 0
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A new player for the one released in onPause, with nothing paused in it to resume.
        if (mediaPlayer == null) { mediaPlayer = MediaPlayer(); isCurrentlyPlayingAudio = false }
    }

    /**
     * mediaPlayer is a top-level variable, so this releases whatever player it holds at this
     * moment, including one another instance of this fragment may have set up. After this
     * fragment's own onPause it is normally already null.
     */
    override fun onDestroy() {
        if (mediaPlayer != null){
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
        mediaPlayer = null
        aBar.instance.actionbarDownloadAllBtn.visibility = View.GONE
        isAllSoraDownloading = false
        downloadAllNumOfDownloads = 0
        super.onDestroy()
    }

    //getting the main values of display
    fun dbing() {
        // Queries the database with surahIndex + 1, so index 0 is looked up as 1, and appends a
        // new AyaItem for each returned row. This relies on listArr having been emptied by
        // resetAllValues.
        val dbHandler = DBHelper(requireActivity())
        for (item in dbHandler.getFullSora(surahIndex+1)) {
            //adding to array
            listArr.add(AyaItem(item.indx,item.suraName,item.ayaIndex,item.ayaText,item.part,item.sajda,item.meaning))
        }
    }

}
