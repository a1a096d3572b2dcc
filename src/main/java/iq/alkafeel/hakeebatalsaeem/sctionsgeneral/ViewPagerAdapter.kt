/*
 * Supplies ViewPager pages, one per drawable name, and each page is an inflated galery_item whose
 * image is looked up by name at runtime. Each page view is both returned as the page key and added
 * to the container. So isViewFromObject compares by identity, and destroyItem removes that same
 * view. Tapping a page image opens a dialog for the same resource with share and close buttons.
 */
package iq.alkafeel.hakeebatalsaeem.sctionsgeneral

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.shareImage

class ViewPagerAdapter(
    private val context: Context,
    private val images: List<String>
) :
    PagerAdapter() {
    /**
     * Reassigned from the context on every instantiateItem call.
     */
    var mLayoutInflater: LayoutInflater? = null
    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The root of galery_item must be a LinearLayout, or this cast and the one in destroyItem
        // throw.
        return view === obj as LinearLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        mLayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView: View = mLayoutInflater!!.inflate(R.layout.galery_item, container, false)
        val imageView: ImageView = itemView.findViewById(R.id.imageViewMain)
        // Returns 0 when no drawable has that name, and that 0 is then passed on to both the page
        // image and the dialog.
        val resId =
            context.resources.getIdentifier(images[position], "drawable", context.packageName)
        imageView.setImageResource(resId)
        // The view must be attached here because the pager does not add returned page views
        // itself.
        container.addView(itemView)
        imageView.setOnClickListener {
            showDialog(resId)
        }
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as LinearLayout)
    }

    /**
     * Shows the image in a zoomable dialog.
     */
    private fun showDialog(resId: Int) {
        // A new dialog is built on every tap of a page image.
        val alertDialog = Dialog(context, R.style.DialogTheme)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setCancelable(true)
        alertDialog.setContentView(R.layout.alert_image_layout)

        // The alert_image_layout view must be a ZoomClass, or this lookup throws.
        val imageView = alertDialog.findViewById<ZoomClass>(R.id.imageViewMain2)
        val shareBtn = alertDialog.findViewById<ImageButton>(R.id.alert_share_bnt)
        val exitBtn = alertDialog.findViewById<ImageButton>(R.id.alert_exit_btn)
        imageView.setImageResource(resId)
        alertDialog.show()

        shareBtn.setOnClickListener {
            shareImage(resId, context)
        }
        exitBtn.setOnClickListener {
            alertDialog.dismiss()
        }
    }
}
