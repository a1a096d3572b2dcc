package iq.alkafeel.hakeebatalsaeem.quraan

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.media.MediaPlayer
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import iq.alkafeel.hakeebatalsaeem.AyaItem
import iq.alkafeel.hakeebatalsaeem.CheckForSDCard
import iq.alkafeel.hakeebatalsaeem.Downloader
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.allDownloadLinks
import iq.alkafeel.hakeebatalsaeem.currentRowsList
import iq.alkafeel.hakeebatalsaeem.downloadAllNumOfDownloads
import iq.alkafeel.hakeebatalsaeem.downloadLocation
import iq.alkafeel.hakeebatalsaeem.fragmetactivity
import iq.alkafeel.hakeebatalsaeem.getExternalSdCardPath
import iq.alkafeel.hakeebatalsaeem.gfileName
import iq.alkafeel.hakeebatalsaeem.isAllSoraDownloading
import iq.alkafeel.hakeebatalsaeem.numOfDownloads
import iq.alkafeel.hakeebatalsaeem.saveArrayList
import iq.alkafeel.hakeebatalsaeem.TAG

import java.io.File
import java.util.Timer
import java.util.TimerTask

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_PARAM3 = "param3"
private const val ARG_PARAM4 = "param4"


val SELECTED_ITEM_COLOR = "#FFA3C0FF"
val UNSELECTED_ITEM_COLOR = "#F7F9FF"
private var ayaIndex: Int = 0

private lateinit var dimmerDrawer: View

var isCurrentlyPlayingAudio = false
private lateinit var mainDrawer: LinearLayout
var mediaPlayer: MediaPlayer? = null


lateinit var surahMainRV: RecyclerView
var marksTitles = ArrayList<String>()
var markscontents = ArrayList<String>()
var marksSurahIndex = ArrayList<String>()
var marksAyaIndex = ArrayList<String>()
private var markTitleStr = ""
private var markscontentStr = ""
private var marksSurahStr = ""
private var marksAyaStr = ""

/**
 * Returns true only when the audio file is already on the SD card. It returns false both when no
 * SD card is present and when a download has just been started.
 */
fun checkFileAndDownloaded(position: Int): Boolean {

    val fileName = allDownloadLinks[position]
    // Set before the check because the downloader reads this shared name.
    gfileName = fileName  // to set the file name and location for downloader function
    if (CheckForSDCard().isSDCardPresent()) {  // to check the SD CARD to save the file
        //If the file is already here report it, if not download it first
        if (File(
                getExternalSdCardPath(fragmetactivity, fileName) + downloadLocation + fileName + ".mp3"
            ).exists()
        ) {
            Log.i(TAG, "$fileName" + " Next File Checked File is already here")
            // While downloading all files, a file that is already present moves straight on to the
            // next one. That call comes back here, so a run of present files is walked by
            // recursion.
            if (isAllSoraDownloading) playNextOfAll()
            return true
        } else {
            // Download  The file first
            Log.i(TAG, "$fileName" + " Next File  Checked File is Not here")
            Downloader().downloading(fragmetactivity, fileName, false)
            //To Hide  The drawer in case of completion or error  from downloading
            drawerAnimation("mid")
            return false
        }
    }
    return false
}

/**
 * Advances only while the index is below the last link. With 10 links the last index is 9, so the
 * final branch shows "10 / 10".
 */
fun playNextOfAll() {
    if (downloadAllNumOfDownloads < allDownloadLinks.size - 1) {
        downloadAllNumOfDownloads++

            playerControllers.instance.downloadllPercentageTxt?.text =
                "$downloadAllNumOfDownloads / ${allDownloadLinks.size}"

        Log.i(
            TAG,
            "**************************************** All Downloads Are Moving On " + allDownloadLinks[numOfDownloads]
        )
        checkFileAndDownloaded(downloadAllNumOfDownloads)
    } else {

            playerControllers.instance.downloadllPercentageTxt?.text =
                "${downloadAllNumOfDownloads + 1}  / ${allDownloadLinks.size}"

            playerControllers.instance.downloadAllProgressBar?.visibility = View.GONE

            playerControllers.instance.downloadllCoverBtn?.visibility = View.GONE
            Toast.makeText(fragmetactivity, "تم تحميل جميع الآيات", Toast.LENGTH_SHORT).show()
        Log.i(TAG, "**************************************** All Downloads Are Over ************************************")
    }
}

/**
 * The four lists are appended together so one index refers to one mark in all of them. Each list
 * is saved under its own key.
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

var amountToMoveRight = 1400.0f
/**
 * Only "in" slides the drawer to translationY 0 and fades the dimmer in. Any other value,
 * including "mid", slides it down 1400 and fades it out.
 */
fun drawerAnimation(dir: String, speed: Long = 500) {
    var targetAlpha = 0.0f
    if (dir == "in") {
        amountToMoveRight = 0.0f
        targetAlpha = 1.0f
        // Made visible before the fade starts so the alpha change can be seen.
        dimmerDrawer.visibility = View.VISIBLE
    } else {
        amountToMoveRight = 1400.0f
        targetAlpha = 0.0f
    }

    /*  1400 is the distance the drawer moves down to get out of view;
        change it to move the drawer further
      */
    val animator =
        ObjectAnimator.ofFloat(mainDrawer, "translationY", amountToMoveRight)
    animator.addListener(with(animator) {
        object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Uses the targetAlpha fixed when this call began, so the dimmer ends up hidden
                // only after a fade-out.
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
    val animator2 = ObjectAnimator.ofFloat(dimmerDrawer, "alpha", targetAlpha)
    animator2.duration = speed
    animator2.start()
}

var playedAudioIndex = -1
/*  To specify if the drawer is IN or OUT
    so auto clicking to load sound does not open it out
    it stays in its location.
    Click once to make drawer out and ready for display
    click twice to play the sound
    NOTE: to specify the amount of drawer out of the screen
    TO BE SEEN IN VALUE amountToMoveRight
    NOW IS 1400
 */
var drawLocation = "out"


fun positioning() {
    // The Seekbar
    playerControllers.instance.seekBar.max = mediaPlayer!!.duration
    // titling the current sound
    var milliseconds: Long = 0
    milliseconds = mediaPlayer!!.duration.toLong()
    // Formats as "mm : ss". For example, 75000 ms gives 1 minute and 15 seconds, shown as "01 :
    // 15".
    var minutes: Long = milliseconds / 1000 / 60
    var second: Long = milliseconds / 1000 % 60
    var minutsStr: String = minutes.toString()
    var secondsStr: String = second.toString()
    if (minutsStr.length < 2) minutsStr = "0$minutes"
    if (secondsStr.length < 2) secondsStr = "0$second"
    playerControllers.instance.audioFullLengthText?.text = "$minutsStr : $secondsStr"// To display the total length of the sound

    // First tick after 100 ms, then every 200 ms. Views are changed only inside runOnUiThread.
    Timer().schedule(object : TimerTask() {
        override fun run() {
            fragmetactivity.runOnUiThread(Runnable {

                try {
                    // Seekbar progress
                    playerControllers.instance.seekBar.progress = mediaPlayer!!.currentPosition

                    milliseconds = mediaPlayer!!.currentPosition.toLong()
                    minutes = milliseconds / 1000 / 60
                    second = milliseconds / 1000 % 60
                    minutsStr = minutes.toString()
                    secondsStr = second.toString()
                    if (minutsStr.length < 2) minutsStr = "0$minutes"
                    if (secondsStr.length < 2) secondsStr = "0$second"
                    playerControllers.instance.audioCurrentLengthText?.text= "$minutsStr : $secondsStr"// To display the current position of the sound

                    // The task stops itself once playback is no longer running, or on any error
                    // below.
                    if (mediaPlayer!!.isPlaying == false) {
                        cancel()
                        Log.i(TAG, "Sound is over")
                    }
                } catch (e: Exception) {
                    Log.i(TAG, "Error Audio seeking")
                    cancel()
                }
            })
        }
    }, 100, 200)
}

fun playCurrentSound(position:Int,list: ArrayList<AyaItem>? = null) {
    // The current list is replaced only when a non-empty list is passed. Otherwise the previous
    // list is reused.
    if (!list.isNullOrEmpty()) currentRowsList = list!!
    playedAudioIndex = position
    currentRowsList!![position].itemImageView?.setBackgroundColor(Color.parseColor(SELECTED_ITEM_COLOR))
        try {

            // Plays only when the file is already present. Otherwise a download has been started
            // and nothing plays yet.
            if(checkFileAndDownloaded(position)){
                val gfileName =
                    allDownloadLinks[position]  // to set the file name and location for downloader function
                val audioFileLocation  = File(
                    getExternalSdCardPath(fragmetactivity, gfileName) + downloadLocation + gfileName + ".mp3"
                )

                // The player is stopped and reset first because setDataSource needs a player in
                // its idle state.
                mediaPlayer?.stop();mediaPlayer?.reset(); mediaPlayer?.setDataSource(audioFileLocation.absolutePath);mediaPlayer?.prepare()
                mediaPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp ->
                    mediaPlayer?.start()
                    positioning()
                    drawerAnimation("mid")
                    playerControllers.instance.lowerPlayBtn?.setBackgroundResource(R.drawable.pause_btn)
                })

                mediaPlayer?.setOnCompletionListener {mp ->
                    playerControllers.instance.lowerPlayBtn?.setBackgroundResource(R.drawable.play_btn)

                    currentRowsList!![position].itemImageView?.setBackgroundColor(Color.parseColor(UNSELECTED_ITEM_COLOR))

                    mediaPlayer?.pause()
                    // Chains to the next aya only while continuous playback is on and this row is
                    // not the last one. Otherwise playback ends and the flag is cleared.
                    if (playedAudioIndex < currentRowsList!!.size - 1 && isCurrentlyPlayingAudio) {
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
            // Any failure while loading or playing ends here with a message.
            Toast.makeText(fragmetactivity, "للأسف حصل خطأ اثناء تحميل وتشغيل الصوت", Toast.LENGTH_LONG).show()

        }

}
