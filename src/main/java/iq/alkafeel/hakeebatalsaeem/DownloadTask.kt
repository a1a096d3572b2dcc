/*
 * Downloads one audio file per DownloadTask on an AsyncTask, then drives the player and the batch
 * queue from the result. Building a DownloadTask starts the work at once. doInBackground shows the
 * lower progress bar and streams the HTTP body into "<gfileName>.mp3" under a storage folder
 * chosen by Android version. onPostExecute then resumes playback, hides the shelf button at the
 * end of the queue, or reports a failure. The task reads top-level state set elsewhere (gfileName,
 * allDownloadLinks, numOfDownloads and isAllSoraDownloading), so gfileName must be set before
 * construction, as Downloader.downloading does.
 */
package iq.alkafeel.hakeebatalsaeem

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import iq.alkafeel.hakeebatalsaeem.quraan.playCurrentSound
import iq.alkafeel.hakeebatalsaeem.quraan.playNextOfAll
import iq.alkafeel.hakeebatalsaeem.quraan.playedAudioIndex
import iq.alkafeel.hakeebatalsaeem.quraan.playerControllers
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

class DownloadTask internal constructor(private val context: Context, downloadUrl: String) {

    /**
     * Only logged; the saved file is named from gfileName, not from this value.
     */
    private var downloadFileName: String? = "aaa.jar"
    private var downloadUrl: String? = ""

    init {
        this.downloadUrl = downloadUrl
        //Get File name from URL
        downloadFileName = this.downloadUrl!!.substring(
            this.downloadUrl!!.lastIndexOf('/'),
            this.downloadUrl!!.length
        )
        // The substring starts at the last '/', so the slash is kept: a URL ending in /001001.mp3
        // logs "/001001.mp3".
        Log.e(TAG, downloadFileName!!)
        val downloadingTask = DownloadingTask()

        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the UI thread, so
        // every new DownloadTask starts its own download here.
        downloadingTask.execute()
    }

    private inner class DownloadingTask : AsyncTask<Void, Void, Void>() {
        var audioStorage: File? = null
        /**
         * Assigned only once the target file is built; a null value in onPostExecute marks a
         * failed download.
         */
        var outputFile: File? = null

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun onPostExecute(result: Void?) {
            Log.e(TAG, "======" + allDownloadLinks.size)
            try {
                if (outputFile != null) {
                    // With 3 links, numOfDownloads 0 or 1 resumes playback, while index 2 counts
                    // as the last one, so the shelf button is hidden.
                    if (numOfDownloads < allDownloadLinks.size - 1) {
                        fragmetactivity.runOnUiThread {
                            playerControllers.instance.lowerProgressBar?.visibility =
                                View.INVISIBLE

                        }
                        // In whole-sura mode the next item is played; otherwise the currently
                        // selected item is played again now that its file should be on disk.
                        if (isAllSoraDownloading) {
                            playNextOfAll()
                        } else {
                            playCurrentSound(playedAudioIndex)
                        }

                    } else {
                        downloadShelfBtn?.visibility = View.GONE
                        Log.i(TAG, "All Downloads Successfully")
                    }

                } else {
                    val handler = Handler()
                    handler.postDelayed({ }, 3000)
                    fragmetactivity.runOnUiThread {
                        Toast.makeText(
                            fragmetactivity,
                            "حصل خطأ مؤقت بتحميل المادة الصوتية",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    Log.e(TAG, "Download Failed")
                }

            } catch (e: Exception) {
                e.printStackTrace()

                val handler = Handler()
                handler.postDelayed({ }, 3000)
                fragmetactivity.runOnUiThread {
                    Toast.makeText(
                        fragmetactivity,
                        "حصل خطأ بتحميل المادة الصوتية",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                Log.e(TAG, "Download Failed with Exception - $e")
                // The file is deleted so a broken copy is not later taken as already downloaded.
                outputFile?.delete()
            }
            super.onPostExecute(result)
        }


        /**
         * Runs off the UI thread, so every view change and toast is posted through runOnUiThread.
         */
        override fun doInBackground(vararg voids: Void?): Void? {
            try {
                fragmetactivity.runOnUiThread {
                    playerControllers.instance.lowerProgressBar?.visibility = View.VISIBLE
                }


                val url = URL(downloadUrl)
                val c = url.openConnection() as HttpURLConnection
                c.requestMethod = "GET"
                c.connect()

                if (c.responseCode != HttpURLConnection.HTTP_OK) {
                    Log.e(
                        TAG,
                        "Server returned HTTP " + c.responseCode + " " + c.responseMessage
                    )
                }
                // Below Android Q the folder is the writable mount or primary external storage
                // plus downloadLocation; from Q it is downloadLocation inside the app's Documents
                // folder.
                if (CheckForSDCard().isSDCardPresent) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        audioStorage =
                            File(getExternalSdCardPath(context, downloadLocation) + downloadLocation)
                    } else
                        audioStorage = getFile29(context, downloadLocation)

                } else fragmetactivity.runOnUiThread { Toast.makeText(
                    context,
                    "للأسف لا توجد ذاكرة خارجية",
                    Toast.LENGTH_SHORT
                ).show() }

                // mkdir creates only the final folder, so the parent returned by the helpers must
                // already exist.
                if (!audioStorage!!.exists()) audioStorage!!.mkdir()
                outputFile = File(audioStorage, "$gfileName.mp3")

                if (!outputFile!!.exists()) outputFile!!.createNewFile()

                // Copies in 2048-byte chunks; len1 holds each read's count so only filled bytes
                // are written, and `use` closes both streams even when a read or write throws.
                val buffer = ByteArray(2048)
                var len1 = 0

                FileOutputStream(outputFile).use { fos -> c.inputStream.use { `is` ->
                    while (`is`.read(buffer).also { len1 = it } != -1) fos.write(buffer, 0, len1) } }


            } catch (e: Exception) {
                e.printStackTrace()
                // A part-written file is removed, so it is not later found and taken as complete,
                // and cleared so onPostExecute takes the failure branch.
                outputFile?.delete()
                outputFile = null
                Log.e(TAG, "Download Error Exception " + e.message)

                fragmetactivity.runOnUiThread {
                    Toast.makeText(
                        fragmetactivity,
                        "حصل خطأ في تحميل الملف",
                        Toast.LENGTH_SHORT
                    ).show()
                    // In whole-sura mode an error moves playback on to the next item instead of
                    // stopping there.
                    if (isAllSoraDownloading) playNextOfAll()
                }

            }

            return null

        }
    }
}

/**
 * Below Q it probes /mnt/external_sd, ext_sd, external and extSdCard. Each writable directory
 * overwrites path, so the last one checked decides. It is kept only if a test folder can be made
 * inside it; otherwise the primary external storage root is returned.
 */
fun getExternalSdCardPath(ctx: Context, directoryName: String): String? {
    var path: String? = null
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

        val mountPoints: MutableList<String> = ArrayList(
            listOf(
                "external_sd",
                "ext_sd",
                "external",
                "extSdCard"
            )
        )


        for (point in mountPoints) {
            val directory = File("/mnt/", point)
            if (directory.isDirectory && directory.canWrite()) {

                path = directory.absolutePath
                // The timestamp keeps the test folder name from matching an existing entry, so
                // mkdirs reports whether creation really works.
                val timeStamp = SimpleDateFormat("ddMMyyyy_HHmmss").format(Date())

                //check that our directories exists and are created.
                val testWritable = File(path, "test_$timeStamp")
                if (testWritable.mkdirs()) testWritable.delete() else path = null
            }
        }
        if (path != null) {

            return File(path).absolutePath
        } else {
            return File(Environment.getExternalStorageDirectory().absolutePath).absolutePath
        }
    } else {
        // From Q on, the app-specific Documents folder is used in place of any SD card mount.
        val directory = ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        return directory!!.absolutePath

    }
}

/**
 * Returns directoryName inside the app-specific Documents folder; java.io.File drops the trailing
 * slash, so "/hs/" gives .../Documents/hs.
 */
fun getFile29(ctx: Context, directoryName: String): File {
    val directory = ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
    return File(directory!!, directoryName)

}

/**
 * Slashes on both sides let callers join root + downloadLocation + name with no extra separators.
 */
val downloadLocation = "/hs/"
/**
 * Index into allDownloadLinks of the current download; Downloader.downloadNext advances it by one.
 */
var numOfDownloads =
    0 //this int for download manager to download every link in multi downlods


private var progressDialog: ProgressDialog? = null
var downloadAllNumOfDownloads = 0
