// Plain stand-in for the PDF viewer library's view (a renderer, not served here): it opens the
// asset and reports a failure to the page error listener, and draws nothing of the document.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun fromAsset(assetName: String) = Configurator(assetName)

    inner class Configurator(private val assetName: String) {
        private var page = 0
        private var pageErrorListener: OnPageErrorListener? = null

        fun password(password: String?) = this

        fun defaultPage(page: Int) = apply { this.page = page }

        fun onPageError(listener: OnPageErrorListener) = apply { pageErrorListener = listener }

        fun load() {
            try {
                context.assets.open(assetName).close()
            } catch (e: Exception) {
                pageErrorListener?.onPageError(page, e)
            }
        }
    }
}
