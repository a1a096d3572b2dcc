/*
 * Builds six-digit audio file names per sura and walks the shared download queue. downloading
 * stores the name in gfileName, then either skips a file already on storage or starts a
 * DownloadTask for it. On a skip it moves to the next entry when asked. downloadNext advances
 * numOfDownloads and repeats; downloadLinksMaking fills fullLinksTodownloadArr from suraLengths.
 */
package iq.alkafeel.hakeebatalsaeem

import android.content.Context
import android.util.Log
import android.widget.Button
import java.io.File

class Downloader{

    /**
     * Entry i is how many names downloadLinksMaking generates for the i-th list.
     */
    val suraLengths = listOf(
        7, 286, 200, 176, 120, 165, 206, 75, 129, 109,
        123, 111, 43, 52, 99, 128, 111, 110, 98, 135, 112, 78,
        118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45,
        83, 182, 88, 75, 85, 54, 53, 89, 59, 37, 35, 38,
        29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22, 24, 13,
        14, 11, 11, 18, 12, 12, 30, 52, 52, 44, 28, 28,
        20, 56, 40, 31, 50, 40, 46, 42, 29, 19, 36, 25, 22, 17,
        19, 26, 30, 20, 15, 21, 11, 8, 8, 19, 5, 8, 8, 11,
        11, 8, 3, 9, 5, 4, 7, 3, 6, 3, 5, 4, 5, 6
    )
    fun downloading(context: Context, fileName: String, _downloadNex: Boolean) {

        gfileName = fileName

        if (CheckForSDCard().isSDCardPresent) {



            // On either side of Android Q, this resolves to the same path DownloadTask writes to.
            val file = File(getExternalSdCardPath(context, fileName) + downloadLocation + fileName + ".mp3")

            if (file.exists()) {
                Log.i(TAG, "$fileName is already here")
                // Skipping stops at the last link, so downloadNext is never asked to step past the
                // end.
                if (numOfDownloads < allDownloadLinks.size - 1) {
                    if (_downloadNex)  downloadNext(context) //if file is already here download the next one
                }



            } else {
                Log.i(TAG, "Downloading $fileName")


                val url = "http://downloads.example/quran/reciter/$fileName.mp3"
                DownloadTask(context, url)

            }
        }

    }

    fun downloadNext(context: Context) {
        numOfDownloads += 1
        if (allDownloadLinks.size > numOfDownloads) downloading(
            context,
            allDownloadLinks[numOfDownloads],
            true
        )
    }

    fun downloadLinksMaking() {
// fill fullLinksTodownloadArr with one list of zero-padded file names per sura

        fullLinksTodownloadArr.clear()
        for (i in suraLengths.indices) {
            // x is the first number of list i: i = 1 gives 2001, and with 286 entries the names
            // run from 002001 to 002286.
            val x = 1000 * i + 1001

            val downloadLinksArr: ArrayList<String> = ArrayList()
            for (y in x until suraLengths[i] + x) {
                downloadLinksArr.add(downloadStringMaking(y.toString()))
            }
            fullLinksTodownloadArr.add(downloadLinksArr)
        }
    }

    private fun downloadStringMaking(value: String): String {
        var value = value
        // Adds leading zeros up to six characters; longer values are left unchanged.
        while (value.length < 6) {
            value = "0$value"
        }

        return value
    }
}

/**
 * DownloadTask reads this name for its output file, so it must be set before each task is created.
 */
var gfileName:String = ""
var isAllSoraDownloading:Boolean = false
var downloadShelfBtn: Button? = null
val allDownloadLinks = ArrayList<String>()
var fullLinksTodownloadArr = ArrayList<ArrayList<String>>()
var gdownloadedIndex = 0
