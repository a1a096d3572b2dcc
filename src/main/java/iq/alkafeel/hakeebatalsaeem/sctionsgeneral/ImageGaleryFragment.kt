/*
 * Displays a swipeable gallery of drawable images. newInstance stores a start index and a
 * comma-separated list of names in the arguments, and onCreate reads them back. onActivityCreated
 * then splits the list, hands it to a ViewPagerAdapter and scrolls the pager to the start index.
 * The fragment must be built through newInstance, because onActivityCreated asserts that both
 * values are non-null.
 */
package iq.alkafeel.hakeebatalsaeem.sctionsgeneral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import iq.alkafeel.hakeebatalsaeem.R

/**
 * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ImageGaleryFragment : Fragment() {
    private var imageIndex: Int? = null
    private var images: String? = null
    var mViewPager: ViewPager? = null
    var mViewPagerAdapter: ViewPagerAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imageIndex = it.getInt(ARG_PARAM1)
            images = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image_galery, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Searched in the host activity's view hierarchy, not in this fragment's inflated view.
        mViewPager = requireActivity().findViewById(R.id.viewPagerMain)
        // For example "a,b" gives two pages named a and b, and spaces around names are not
        // trimmed.
        mViewPagerAdapter = ViewPagerAdapter(requireActivity(), images!!.split(","))
        mViewPager!!.adapter = mViewPagerAdapter
        mViewPager!!.currentItem = imageIndex!!

    }

    companion object {
        /**
         * Creates the fragment showing the comma-separated drawable names in [images],
         * starting at [imageIndex].
         */
        @JvmStatic
        fun newInstance(imageIndex: Int, images: String) =
            ImageGaleryFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, imageIndex)
                    putString(ARG_PARAM2, images)
                }
            }
    }
}
