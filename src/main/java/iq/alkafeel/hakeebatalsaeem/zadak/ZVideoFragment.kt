/*
 * Plays one bundled video from res/raw, chosen by its index into videosArr, and shows that entry's
 * author name and thumbnail. A button offers the next video. newInstance packs the current index,
 * the next index and a flag into the arguments, and onCreate reads them back. onActivityCreated
 * then fills the views, starts playback and, if the flag is set, adds a copy to
 * fragmentsLevelsArr. Pressing the button replaces the container with a new instance for the next
 * entry. Each entry's nextVidIndex links it to the one after, so the screens cycle 0→1→2→3→4→0.
 * Playback stops in onPause and onDestroy.
 */
package iq.alkafeel.hakeebatalsaeem.zadak

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.TAG
import iq.alkafeel.hakeebatalsaeem.fragmentsLevelsArr
import iq.alkafeel.hakeebatalsaeem.fragmetactivity

private const val ARG_PARAM3 = "param3"
private const val VID_INDEX = "vindex"
private const val NEXT_VID_INDEX = "nvindex"

/**
 * A simple [Fragment] subclass.
 * Use the [ZVideoFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ZVideoFragment : Fragment() {

    /**
     * These defaults apply only when arguments is null. If arguments exist but a key is missing,
     * getInt gives 0 and getBoolean gives false.
     */
    private var param3: Boolean = false
    private var vidIndex:Int = 1
    private var nextVidIndex:Int = 2
    /**
     * The view is kept so that onPause and onDestroy can stop playback.
     */
    private var mVideoView: VideoView?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            vidIndex = it.getInt(VID_INDEX)
            nextVidIndex = it.getInt(NEXT_VID_INDEX)
            param3 = it.getBoolean(ARG_PARAM3)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_z_video, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The copy is created with the flag false, so it will not add itself again when it is
        // shown.
        if (param3) {
            fragmentsLevelsArr.add(newInstance(vidIndex,nextVidIndex,false))
            Log.i(TAG, "ADDDDDED 2")
        }else{
            Log.i(TAG, "NOTTT ADDDDDED 2")

        }
        // Both indexes must lie in 0..4, or the list lookup throws IndexOutOfBoundsException. The
        // button shows the next entry's drawable, while the image and name come from the current
        // entry.
        requireView().findViewById<Button>(R.id.next_vid_btn).setBackgroundResource(videosArr[nextVidIndex].nextDrawable)
        requireView().findViewById<ImageView>(R.id.auth_img).setBackgroundResource(videosArr[vidIndex].vidThumb)
        requireView().findViewById<TextView>(R.id.auth_name_txt).text = videosArr[vidIndex].vidTitle
        requireView().findViewById<TextView>(R.id.next_txt).text = videosArr[nextVidIndex].videoUpTitle

        // The VideoView is found on the activity, not on this fragment's view. If it is missing,
        // the !! calls throw.
        mVideoView = requireActivity().findViewById<VideoView>(R.id.videoView)
        val mediaController= MediaController(requireActivity())
        mVideoView!!.setMediaController(mediaController)
        mediaController.setAnchorView(mVideoView)
        // The URI names the raw resource by its numeric id. For example, index 0 resolves to
        // R.raw.vid1.
        val video: Uri = Uri.parse("android.resource://${requireActivity().packageName}/${videosArr[vidIndex].vidID}")
        mVideoView!!.setVideoURI(video)
        mVideoView!!.start()

        requireView().findViewById<Button>(R.id.next_vid_btn).setOnClickListener {
            nextVidLoading()
        }
    }
    /**
     * The back stack entry lets Back return to the current video. The new instance gets the flag
     * false, so it is not added to fragmentsLevelsArr.
     */
    private fun nextVidLoading(){

        val transaction: FragmentTransaction =
            fragmetactivity.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.enter_from_right, // enter
            R.anim.exit_to_left // exit
        )
        // Example: the current screen is (2, 3), so the next one is (3, videosArr[3].nextVidIndex
        // = 4).
        transaction.replace(R.id.container,newInstance(nextVidIndex,videosArr[nextVidIndex].nextVidIndex,false))
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * The order of the entries matters, because each nextVidIndex is the position of the entry
     * that follows it. The last entry wraps to 0. Because this is a property initializer, the list
     * exists before any lifecycle method runs.
     */
    private val videosArr = arrayListOf(
        Videos("سماحة السيد أحمد الصافي ",R.raw.vid1,R.drawable.video_btn_s,R.drawable.safi_seq_image,1,"شهر الخير و البركة"),
        Videos("سماحة السيد أحمد الصافي ",R.raw.vid2,R.drawable.video_btn_s,R.drawable.safi_seq_image,2,"الصيام و تعديل السلوك"),
        Videos("سماحة الشيخ حبيب الكاظمي",R.raw.vid4,R.drawable.video_btn_k,R.drawable.kadimi_seq_image,3,"شهر رمضان"),
        Videos(" سماحة الشيخ احمد الوائلي",R.raw.vid5,R.drawable.video_btn_w,R.drawable.waily_seq_image,4,"الصوم و الإرتقاء"),
        Videos("سماحة السيد أحمد الصافي ",R.raw.vid3,R.drawable.video_btn_s,R.drawable.safi_seq_image,0,"خطبة الوداع")

    )


    /**
     * Playback stops when the fragment leaves the foreground. onDestroy repeats the stop, and ?.
     * covers the case where the view was never found.
     */
    override fun onPause() {
        mVideoView?.stopPlayback()
        super.onPause()
    }

    override fun onDestroy() {
        mVideoView?.stopPlayback()
        super.onDestroy()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param vidIndex Index of the video to play.
         * @param nextVidIndex Index of the video offered next.
         * @param _param3 Whether to add this video to the fragment levels list.
         * @return A new instance of fragment ZVideoFragment.
         */
        @JvmStatic
        fun newInstance(vidIndex:Int,nextVidIndex:Int,_param3:Boolean) =
            ZVideoFragment().apply {
                // The keys must match the ones onCreate reads.
                arguments = Bundle().apply {
                    putInt(VID_INDEX, vidIndex)
                    putInt(NEXT_VID_INDEX, nextVidIndex)
                    putBoolean(ARG_PARAM3, _param3)
                }
            }
    }
}
