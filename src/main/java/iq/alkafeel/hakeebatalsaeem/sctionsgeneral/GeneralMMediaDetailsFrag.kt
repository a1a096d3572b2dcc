/*
 * Builds a scrolling detail page for one section from five strings: a PDF or text asset, then
 * images, video thumbnails and audio rows, all added to mm_container in that order. newInstance
 * stores the strings in the arguments bundle, and onCreate copies them back into fields.
 * onActivityCreated then looks up the views through the activity, splits each comma-joined list
 * and passes each name to its adding method. Tapping an image replaces the container with a
 * gallery fragment. Tapping a video thumbnail shows an overlay VideoView playing a raw resource.
 * onPause stops every player held in the shared allMediaPlayer list.
 */
package iq.alkafeel.hakeebatalsaeem.sctionsgeneral

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.squareup.picasso.Picasso

import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.TAG
import iq.alkafeel.hakeebatalsaeem.aBar
import iq.alkafeel.hakeebatalsaeem.fontSizeTexts
import iq.alkafeel.hakeebatalsaeem.fragmentsLevelsArr
import iq.alkafeel.hakeebatalsaeem.fragmetactivity
import iq.alkafeel.hakeebatalsaeem.screenWidth
import iq.alkafeel.hakeebatalsaeem.settings.AudioPlayer
import iq.alkafeel.hakeebatalsaeem.shareImage
import iq.alkafeel.hakeebatalsaeem.shareString

import kotlin.jvm.JvmStatic

/**
 * Bundle keys shared by newInstance and onCreate: 1 is the file name, 2 images, 3 videos, 4 the
 * page title and 5 audios.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_PARAM3 = "param3"
private const val ARG_PARAM4 = "param4"
private const val ARG_PARAM5 = "param5"

/**
 * Every audio row's player and play button, so starting one pauses the others and leaving a page
 * stops them all.
 */
val allMediaPlayer = ArrayList<MediaPlayer>()
val allMediaPlayButtons = ArrayList<Button>()

/**
 * Holds the raw argument strings plus their comma-split lists; the lists stay empty until
 * onActivityCreated fills them.
 */
class GeneralMMediaDetailsFrag : Fragment() {
    private var fileName: String? = null
    private var images: String? = null
    private var videos: String? = null
    private var audios: String? = null
    private var sectionName: String? = null
    // The image click listener reads this list to find the tapped image's position, so it must
    // come from the same images string that is handed to the gallery.
    private var imagesArray: List<String> = emptyList()
    private var videosArray: List<String> = emptyList()
    private var audiosArray: List<String> = emptyList()
    // These view references come from the activity's hierarchy, not from the fragment view, so a
    // missing id leaves them null and the safe calls quietly do nothing.
    private var mmContainer: LinearLayout? = null
    private var videoContainer: LinearLayout? = null
    private var pdfContainer: LinearLayout? = null
    private var videoViewPlayer: VideoView? = null
    private var videoExitBtn: Button? = null
    private var pdfView: PDFView? = null
    private var folder: String? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, every field stays null and only the empty title is set.
        arguments?.let {
            fileName = it.getString(ARG_PARAM1)
            images = it.getString(ARG_PARAM2)
            videos = it.getString(ARG_PARAM3)
            sectionName = it.getString(ARG_PARAM4)
            audios = it.getString(ARG_PARAM5)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_general_m_media_details, container, false)
    }

    // Runs after onCreateView, so requireView() in the adding methods already has the inflated
    // layout.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mmContainer = requireActivity().findViewById(R.id.mm_container)
        videoContainer = requireActivity().findViewById(R.id.video_play_container)
        videoViewPlayer = requireActivity().findViewById(R.id.videoView2)
        videoExitBtn = requireActivity().findViewById(R.id.exit_btn)
        pdfContainer = requireActivity().findViewById(R.id.pdf_viewer_container)
        pdfView = requireActivity().findViewById(R.id.pdfView)
        // The video overlay stays hidden until videoPlaying shows it.
        videoContainer?.visibility = View.GONE
        aBar.instance.actionBarTitle.text = sectionName

        // Exit only pauses and hides the player; the next thumbnail tap sets a new URI anyway.
        videoExitBtn?.setOnClickListener{
            videoViewPlayer?.pause()
            videoContainer?.visibility = View.GONE
        }

        // A name containing "pdf" anywhere goes to the PDF viewer. Any other name must be longer
        // than five characters to be read as text, so "a.txt" is skipped and pdfContainer keeps
        // its visibility.
        if (!fileName.isNullOrEmpty()) {
            if(fileName!!.contains("pdf")){

                showPdfFromAssets(fileName!!)


                pdfContainer?.visibility = View.VISIBLE
            }else if (fileName!!.length > 5) {
                //Opening and Showing text from assets
                var text: String = requireContext().assets.open(fileName!!).bufferedReader().use {
                    it.readText()
                }
                // Each "|" starts a separate card, so "A|B|" gives cards A and B, and the trailing
                // empty piece is dropped by textAdding.
                if (text.contains("|")) {
                    Log.i(TAG, "There are Tow sections Here")
                    val subItemsStr = text.split("|")
                    for (item in subItemsStr) {
                        textAdding(item)
                    }
                } else {
                    textAdding(text)
                }
                pdfContainer?.visibility = View.GONE
            }
        }
        Log.i(TAG, "images " + images + " ")

        if (!images.isNullOrEmpty()) {
            Log.i(TAG, images + imagesArray.size)
            // Names are used exactly as split, so any spaces around commas stay part of each name.
            imagesArray = images!!.split(",")

            for (item in imagesArray) {
                imageAdding(item)
            }
        }
        if (!videos.isNullOrEmpty()) {

            videosArray = videos!!.split(",")
            for (item in videosArray) {
                videoAdding(item)
            }

        }
        if (!audios.isNullOrEmpty()) {
            audiosArray = audios!!.split(",")
            for (item in audiosArray) {
                audioAdding(item)
            }
        }

    }

    /**
     * Adds a text view showing [text], followed by a share button.
     */
    private fun textAdding(text: String) {
        // Skipping empty pieces avoids a blank card and a share button with nothing to share.
        if (text.isEmpty()) {
            return
        }

        val textView = TextView(requireContext())
        val text_lps = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        text_lps.marginEnd = 20
        text_lps.marginStart = 20
        text_lps.topMargin = 20
        textView.setTextColor(Color.parseColor("#081757"))
        // Inter-word justification exists only from API 26.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){textView.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD}
        // Runs of line breaks collapse to one space, so "a\r\n\r\nb" shows as "a b" and paragraphs
        // merge visually.
        textView.text = text.replace(Regex("(\\r|\\n|\\r\\n)+"), " ")
        textView.textSize = fontSizeTexts.toFloat()
        textView.layoutParams = text_lps
        textView.typeface = ResourcesCompat.getFont(requireContext(), R.font.ge_ss_two_light)
        textView.background = ContextCompat.getDrawable(requireContext(), R.drawable.rectangle_white)
        textView.setTextIsSelectable(true)
        // Adds fontSizeTexts pixels of extra spacing to each line, on top of the normal line
        // height.
        textView.setLineSpacing(fontSizeTexts * 1.0f,1.0f)
        mmContainer?.addView(textView)
        textView.setPadding(50,30,50,30)



        val btn_share = Button(requireContext())
        btn_share.setBackgroundResource(R.drawable.share_btn)
        // The share button is a quarter of the screen wide and a sixteenth high; on a 1080 px
        // screen that is 270 by 67 px, using integer division.
        val share_layout = LinearLayout.LayoutParams(screenWidth/4,screenWidth/16)
        share_layout.gravity = Gravity.START
        share_layout.setMargins(20,4,10,20)
        btn_share.layoutParams = share_layout

        btn_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Shares the original piece, line breaks included, not the collapsed text on
                // screen.
                shareString(text)
            }

        })
        requireView().findViewById<LinearLayout>(R.id.mm_container).addView(btn_share)


    }



    /**
     * Adds the drawable named [thumb] with a share button; tapping the image opens the gallery.
     */
    private fun imageAdding(thumb: String) {
        val imageLayout = LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageLayout.setMargins(10, 10, 10, 0)
        val imageview = ImageView(requireContext())
        // getIdentifier returns 0 when no drawable has this name, and getDrawable(0) in
        // getImageAspectRatio then throws Resources.NotFoundException.
        val id = requireActivity().resources.getIdentifier(
            thumb, "drawable",
            requireContext().packageName
        )

        val ratio = getImageAspectRatio(id)
        Log.i(TAG,ratio.toString())
        // The view is full width with a height that keeps the image's proportions: a 600×800 image
        // on a 1080 px screen gets ratio 1.333 and a height of 1440 px.
        imageLayout.height = (screenWidth * ratio).toInt()
        imageview.layoutParams = imageLayout
        // fit() makes Picasso resize the image to the view's measured bounds, which are set just
        // above.
        Picasso.get().load(id).fit().into(imageview)

        requireView().findViewById<LinearLayout>(R.id.mm_container).addView(imageview)

        val btn_share = Button(requireContext())
        btn_share.setBackgroundResource(R.drawable.share_btn)
        val share_layout = LinearLayout.LayoutParams(screenWidth/4,screenWidth/16)
        share_layout.gravity = Gravity.START
        share_layout.setMargins(20,4,10,20)
        btn_share.layoutParams = share_layout

        btn_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                shareImage(id,requireContext())
            }

        })
        requireView().findViewById<LinearLayout>(R.id.mm_container).addView(btn_share)

        imageview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

              // indexOf returns the first match, so a duplicated name always opens the gallery at
              // its first position. The gallery receives the whole unsplit images string.
              val frag = ImageGaleryFragment.newInstance(imagesArray.indexOf(thumb) , images!!)
                // The new fragment is recorded in fragmentsLevelsArr, and commitNow swaps it in at
                // once without adding a back-stack entry.
                fragmentsLevelsArr.add(frag)
                fragmetactivity.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, frag).commitNow()
            }

        })
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun getImageAspectRatio(id: Int): Float {


     // The drawable is decoded in full only to read its size; the result is height divided by
     // width.
     val drawable =    requireContext().resources.getDrawable(id)
        val bitmap = drawableToBitmap(drawable)
        val imageWidth = bitmap.width
        val imageHeight = bitmap.height
        return imageHeight.toFloat()/imageWidth
    }
    // A BitmapDrawable returns its own bitmap. Any other drawable is drawn onto a new bitmap at
    // its intrinsic size, and createBitmap throws if that size is zero or negative, as it is for
    // plain color drawables.
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }


    /**
     * Adds the thumbnail of the video [thumb]; tapping it plays the video.
     */
    private fun videoAdding(thumb: String) {
        val videoview = ImageView(requireContext())
        // The thumbnail spans the container width with a height of half the screen width, for
        // example 540 px on a 1080 px screen.
        val video_lps = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 2)
        video_lps.setMargins(10, 10, 10, 10)
        videoview.layoutParams = video_lps
        // For a video named "lesson1", the thumbnail is the drawable "lesson1_thumb", and
        // videoPlaying later plays the raw resource "lesson1".
        videoview.setImageResource(
            requireActivity().resources.getIdentifier(
                "${thumb}_thumb", "drawable", requireContext().packageName
            )
        )
        videoview.translationX = 0F
        requireView().findViewById<LinearLayout>(R.id.mm_container).addView(videoview)
        videoview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Log.i(TAG, thumb)
                videoPlaying(thumb)
            }
        })
    }

    /**
     * Adds an audio player for [audio] to the media container.
     */
    private fun audioAdding(audio: String) {
        // Passes the name and the media container to AudioPlayer, which builds the audio row
        // there.
        val audioplayer = AudioPlayer(
            requireContext(), audio,
            requireView().findViewById<LinearLayout>(R.id.mm_container)
        )
        audioplayer.playAudio()
    }

    override fun onPause() {
        super.onPause()
        // Stops every player in the global list, including players created by other pages. A
        // stopped MediaPlayer must be prepared again before it can play. The video overlay is not
        // paused here.
        for (player in allMediaPlayer) { //stop audio player
            player.stop()
        }
    }

    /**
     * Plays the raw video resource named [thumb].
     */
    private fun videoPlaying(thumb: String) {
        val path =
            "android.resource://${requireContext().packageName}/" + resources.getIdentifier(
                thumb, "raw", requireContext().packageName
            )
        videoContainer!!.visibility = View.VISIBLE
        videoViewPlayer?.setVideoURI(Uri.parse(path))
        videoViewPlayer?.start()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            fileName: String,
            images: String,
            videos: String,
            pageTitle: String,
            audios: String
        ): GeneralMMediaDetailsFrag =
            GeneralMMediaDetailsFrag().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, fileName)
                    putString(ARG_PARAM2, images)
                    putString(ARG_PARAM3, videos)
                    putString(ARG_PARAM4, pageTitle)
                    putString(ARG_PARAM5, audios)
                }
            }
    }

    /**
     * Shows the PDF asset [pdfName].
     */
    private fun showPdfFromAssets(pdfName: String) {
        // Opens the asset at its first page with no password. A page that fails to render shows a
        // long toast with that page's index, and the other pages still load.
        pdfView!!.fromAsset(pdfName)
            .password(null)
            .defaultPage(0)
            .onPageError(object : OnPageErrorListener {
                override fun onPageError(page: Int, t: Throwable?) {

                    Toast.makeText(requireContext(),
                        " حصل خطأ في تحميل الصفحة :  " + page,
                        Toast.LENGTH_LONG)
                        .show()

                }
            })
            .load()

    }
}
