// Stand-in for the PDF viewer library's page error callback (the library is not served here).
package com.github.barteksc.pdfviewer.listener

interface OnPageErrorListener {
    fun onPageError(page: Int, t: Throwable?)
}
