@file:JvmName("DownloadTaskKt")

package iq.alkafeel.hakeebatalsaeem

import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.os.Environment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Before Q, probes /mnt/ candidates. The loop does not break, so the last one that passes the test
 * wins. With none passing, it falls back to primary external storage. From Q on, it returns the
 * app-specific Documents folder.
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
                val timeStamp = SimpleDateFormat("ddMMyyyy_HHmmss").format(Date())

                //check that our directories exists and are created.
                val testWritable = File(path, "test_$timeStamp")
                // Creating and removing a timestamped folder confirms writability. A failure
                // clears path, even one set by an earlier candidate.
                if (testWritable.mkdirs()) testWritable.delete() else path = null
            }
        }
        if (path != null) {

            return File(path).absolutePath
        } else {
            return File(Environment.getExternalStorageDirectory().absolutePath).absolutePath
        }
    } else {
        val directory = ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        return directory!!.absolutePath

    }
}

fun getFile29(ctx: Context, directoryName: String): File {
    val directory = ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
    return File(directory!!, directoryName)

}

/**
 * Slashes on both sides let this sit between a base path and a file name.
 */
val downloadLocation = "/hs/"
/**
 * Index into allDownloadLinks of the link being handled.
 */
var numOfDownloads =
    0 //this int for download manager to download every link in multi downlods


private var progressDialog: ProgressDialog? = null
var downloadAllNumOfDownloads = 0
