/*
 * Builds one audio row inside the given container and drives it. playAudio must be called first:
 * it inflates the row, binds its views and sets up the listeners, and seekBar stays uninitialised
 * until then. The first play tap looks up a raw resource by name and creates a MediaPlayer.
 * Starting playback pauses every other player in the shared allMediaPlayer list, resets every
 * button in allMediaPlayButtons and starts a Timer that copies the position onto the seek bar and
 * time label. Later taps pause or resume the same player, releasing the seek bar seeks, and the
 * mute button switches volume between 0 and 1.
 */
package iq.alkafeel.hakeebatalsaeem.settings

import android.content.Context
import android.content.res.Resources
import android.media.MediaPlayer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.TAG
import iq.alkafeel.hakeebatalsaeem.fragmetactivity
import iq.alkafeel.hakeebatalsaeem.sctionsgeneral.allMediaPlayButtons
import iq.alkafeel.hakeebatalsaeem.sctionsgeneral.allMediaPlayer
import java.util.Timer
import java.util.TimerTask

class AudioPlayer(val context: Context, private val audioName: String, private val mm_container: LinearLayout) {

    /**
     * Null until the first play tap; the click handler uses this to tell a first play from a
     * resume.
     */
    var mediaPlayer: MediaPlayer? = null

    private var audioFullLengthText: TextView? = null

    var audioCurrentLengthText: TextView? = null

    private var isCurrentlyPlayingAudio: Boolean = false

    private var playBtn: Button? = null

    private var audioMuteBtn: Button? = null

    /**
     * Records which way the next mute tap switches.
     */
    private var isAudioMuted: Boolean = false

    /**
     * Assigned only in playAudio, so audioControlling and positioning must run after it.
     */
    lateinit var seekBar: SeekBar

    fun playAudio() {
        //addingViewDynamically
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the row gets the container's default layout params from
        // addView.
        val view = inflater.inflate(R.layout.item_audio_player, null)
        mm_container.addView(view)
        //addingViewDynamically

        audioCurrentLengthText = view.findViewById(R.id.sound_length_txt)
        audioFullLengthText = view.findViewById(R.id.sound_full_length_txt)
        audioMuteBtn = view.findViewById(R.id.mute_btn)
        playBtn = view.findViewById(R.id.ply_btn)
        seekBar = view.findViewById(R.id.progressBar)

        // Registered so that playing any row can reset this button's icon; the player itself joins
        // allMediaPlayer only on first play.
        allMediaPlayButtons.add(playBtn!!)
        audioControlling()
    }

    private fun playCurrentSound() {
        Log.i(TAG, "Sound Is Playing")
        val res: Resources = context.resources
        // Looks the sound up by its name among the raw resources of this package.
        val mediaID = res.getIdentifier(audioName, "raw", context.packageName)
        mediaPlayer = MediaPlayer.create(context, mediaID)
        allMediaPlayer.add(mediaPlayer!!)

        // Before starting, pauses every registered player that is playing and resets every
        // registered button to the play icon, so only this row shows pause.
        mediaPlayer?.setOnPreparedListener {
            for (m in allMediaPlayer) {
                if (m.isPlaying) m.pause()
            }

            for (b in allMediaPlayButtons) {
                b.setBackgroundResource(R.drawable.play_btn)
            }


            mediaPlayer?.start()
            positioning()
            playBtn?.setBackgroundResource(R.drawable.pause_btn)
            isCurrentlyPlayingAudio = true
        }

        // Only the icon is reset here; the ticker stops itself once isPlaying turns false.
        mediaPlayer?.setOnCompletionListener {
            playBtn?.setBackgroundResource(R.drawable.play_btn)
        }
    }

    /**
     * Sets the seek bar range to the duration in ms and shows it as mm : ss; for example 125000 ms
     * is 125 s, that is 2 min and 5 s, shown as 02 : 05.
     */
    private fun positioning() {
        seekBar.max = mediaPlayer!!.duration
        var milliseconds: Long = mediaPlayer!!.duration.toLong()
        var seconds = milliseconds / 1000 % 60
        var minutes = milliseconds / 1000 / 60
        var secondsAsString: String = seconds.toString()
        var minutesAsString: String = minutes.toString()

        // Pads to two digits; minutes above 99 keep all their digits.
        if (minutesAsString.length < 2) {
            minutesAsString = "0$minutes"
        }

        if (secondsAsString.length < 2) {
            secondsAsString = "0$seconds"
        }
        audioFullLengthText?.text = "$minutesAsString : $secondsAsString"
        // Runs every 200 ms after 100 ms on a Timer thread, hence runOnUiThread. Each call starts
        // a new Timer, which ends with its task.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                fragmetactivity.runOnUiThread {
                    try {
                        // Applies the same mm : ss formatting as above to the current position.
                        seekBar.progress = mediaPlayer!!.currentPosition
                        milliseconds = mediaPlayer!!.currentPosition.toLong()
                        seconds = milliseconds / 1000 % 60
                        minutes = milliseconds / 1000 / 60
                        secondsAsString = seconds.toString()
                        minutesAsString = minutes.toString()

                        if (minutesAsString.length < 2)
                            minutesAsString = "0$minutes"
                        if (secondsAsString.length < 2)
                            secondsAsString = "0$seconds"

                        audioCurrentLengthText?.text =
                            "$minutesAsString : $secondsAsString"
                        // Stops ticking on pause or completion; a resume calls positioning again,
                        // which starts a new timer.
                        if (!mediaPlayer!!.isPlaying) {
                            timer.cancel()
                            Log.i(TAG, "Sound is over")
                        }

                    } catch (ex: Exception) {
                        // Any failure while reading the player also cancels the timer, so it does
                        // not fail again on every tick.
                        Log.i(TAG, "Error Audio seeking")
                        timer.cancel()
                    }


                }
            }
        }, 100, 200)
    }

    private fun audioControlling() {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                Log.i(TAG, "CHANGED2")
            }

            // Seeks only when the finger lifts, not on each progress change; before the first play
            // there is no player, so a drag only moves the bar.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (mediaPlayer != null){
                    try {
                        mediaPlayer?.seekTo(seekBar.progress)
                    } catch (ex: Exception) {

                    }
                }
            }
        })

        audioMuteBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isAudioMuted) {
                    mediaPlayer?.setVolume(1F, 1F)
                    audioMuteBtn?.setBackgroundResource(R.drawable.ic_volum_icn)
                    isAudioMuted = false
                } else {
                    isAudioMuted = true
                    mediaPlayer?.setVolume(0F, 0F)
                    audioMuteBtn?.setBackgroundResource(R.drawable.ic_volum_muted_icn)
                }
            }
        })

        playBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Log.i(TAG, "AHHHHHHHHHHHHHHHHHHHHHHHHHH PLAYING")

                // First tap creates the player; later taps pause or resume that same instance, and
                // resume restarts the ticker and, as a first play does, pauses the other rows.
                if (mediaPlayer?.isPlaying != true) {
                    if (mediaPlayer == null) {
                        playCurrentSound()
                    } else {
                        for (m in allMediaPlayer) if (m.isPlaying) m.pause()
                        for (b in allMediaPlayButtons) b.setBackgroundResource(R.drawable.play_btn)
                        mediaPlayer?.start()
                        playBtn?.setBackgroundResource(R.drawable.pause_btn)
                        isCurrentlyPlayingAudio = true
                        positioning()
                    }


                } else {

                    // The player stays in allMediaPlayer; the ticker sees that isPlaying is false
                    // and cancels itself.
                    mediaPlayer?.pause()
                    isCurrentlyPlayingAudio = false
                    playBtn?.setBackgroundResource(R.drawable.play_btn)

                }
            }

        })
    }

}
