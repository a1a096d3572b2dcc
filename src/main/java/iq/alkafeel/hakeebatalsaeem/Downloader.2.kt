package iq.alkafeel.hakeebatalsaeem

import android.widget.Button

/**
 * Top-level mutable state shared by every caller in the process.
 */
var gfileName:String = ""
var isAllSoraDownloading:Boolean = false
var downloadShelfBtn: Button? = null
val allDownloadLinks = ArrayList<String>()
var fullLinksTodownloadArr = ArrayList<ArrayList<String>>()
var gdownloadedIndex = 0
