/*
 * Downloads a JSON array of notifications from a URL on an AsyncTask background thread and reads
 * the response into one string. It parses that string into the shared notificationListArr,
 * replacing its previous contents. It then switches to the UI thread to fill three fixed
 * notification rows inside notMainContainer. Each item's time_ms becomes a relative age through
 * timeStamp. The list must be filled before notifyInfoAssigning reads it, which parseJson ensures
 * by calling it last.
 */
package iq.alkafeel.hakeebatalsaeem

import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import iq.alkafeel.hakeebatalsaeem.settings.notificationListArr
import iq.alkafeel.hakeebatalsaeem.settings.NotificationItem

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

class JsonParsing {

    /**
     * Starts a new task on each call and returns at once; the result reaches the caller only
     * through notificationListArr and the views.
     */
    fun parsing(url: String){
        val task = MyAsyncTask()
        task.execute(url)
    }

    /**
     * Marked inner so doInBackground can call the outer parseJson; the progress, pre-execute and
     * post-execute hooks do nothing.
     */
    inner class MyAsyncTask: AsyncTask<String, String, String>() {
        override fun onProgressUpdate(vararg values: String?) {
        }
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg url: String): String {
            var text: String = url[0]
            // "json" is what gets returned on failure; it is not valid JSON, and no caller here
            // reads the return value anyway.
            var result:String = "json"
            var inputStream:InputStream
            var error: Exception? = null
            try {
                var url1:URL = URL(text)
                var urlConnection:HttpURLConnection = url1.openConnection() as HttpURLConnection
                // 50000 ms is a 50-second limit on connecting.
                urlConnection.setConnectTimeout(50000)
                inputStream = urlConnection.inputStream
                result = convertStreamToString(inputStream)
                // The body goes to onProgressUpdate, which ignores it.
                publishProgress(result)
            }
            catch (ex: Exception) {
                result = "json"
                error = ex
            }

            // parse only when the download succeeded
            if (error == null) {
                try {
                    // parseJson catches its own parse errors, so this catch only sees failures
                    // outside its try, such as from clearing the list or posting to the UI thread.
                    parseJson(result)
                    return result
                } catch (ex: Exception) {
                    error = ex
                }
            }

            // If the download fails, parseJson never runs, so notificationListArr and the rows
            // keep whatever the previous call left.
            Log.i(TAG, "ERROR : " + error?.message)
            // doInBackground is off the UI thread, so the toast must be posted to it.
            fragmetactivity.runOnUiThread {
                Toast.makeText(fragmetactivity, "تأكد من وجود اتصال بالانترنت", Toast.LENGTH_SHORT).show()
            }

            return result
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)

        }

        // convert inputstream to String
        fun convertStreamToString(inputStream: InputStream): String {
            // Lines are joined without separators, which is harmless for JSON; a read error part
            // way is swallowed and the text read so far is returned.
            val bufferReader: BufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            var result: String = ""
            try {
                do {
                    line = bufferReader.readLine()
                    if (line != null)
                        result += line
                } while (line != null)
            } catch (e: Exception) {
            } finally {
                bufferReader.close()
            }
            return result
        }
    }

    private fun parseJson(response: String) {
        // The list is cleared before parsing, so a failure at item i leaves items 0 to i-1 in it.
        // For example, if the third object lacks "title", two items remain.
        notificationListArr.clear()
        try {
            val jsonarr = JSONArray(response)
            var jsonobj: JSONObject
            for (i in 0 until jsonarr.length()) {
                jsonobj = jsonarr.getJSONObject(i)

                // getString throws if any of the four keys is missing, which ends the loop through
                // the catch below.
                val id = jsonobj.getString("id")
                val title = jsonobj.getString("title")
                val content = jsonobj.getString("content")
                val timels = jsonobj.getString("time_ms")

                val time: String = timeStamp(timels)

                notificationListArr.add(NotificationItem(id, title, content, time))

            }
        } catch (ex: Exception) {
            Log.d(TAG, "Exception 100 " + ex.toString())
        }


        // parseJson runs on the background thread, and views may only be touched on the UI thread.
        fragmetactivity.runOnUiThread {
            notifyInfoAssigning()
        }

    }

    /**
     * The lookups use ?. so a null notMainContainer leaves every row reference null.
     */
    private fun notifyInfoAssigning() {


        val not_title_txt1: TextView? = notMainContainer?.findViewById(R.id.not_title_txt1)
        val not_content_txt1: TextView? = notMainContainer?.findViewById(R.id.not_content_txt1)
        val not_time_txt1: TextView? = notMainContainer?.findViewById(R.id.not_time_txt1)

        val not_title_txt2: TextView? = notMainContainer?.findViewById(R.id.not_title_txt2)
        val not_content_txt2: TextView? = notMainContainer?.findViewById(R.id.not_content_txt2)
        val not_time_txt2: TextView? = notMainContainer?.findViewById(R.id.not_time_txt2)

        val not_title_txt3: TextView? = notMainContainer?.findViewById(R.id.not_title_txt3)
        val not_content_txt3: TextView? = notMainContainer?.findViewById(R.id.not_content_txt3)
        val not_time_txt3: TextView? = notMainContainer?.findViewById(R.id.not_time_txt3)

        // An empty list hides both containers and shows a toast. This runs already on the UI
        // thread, so runOnUiThread shows it right away.
        if (notificationListArr.isEmpty()) {
            notMainContainer?.visibility = View.INVISIBLE
            notMainButtonContainer?.visibility = View.INVISIBLE

            fragmetactivity.runOnUiThread {

                Toast.makeText(fragmetactivity, "حصل خطأ بالاتصال بالانترنت", Toast.LENGTH_LONG).show()

            }
        }
        else
        {
            notMainContainer?.visibility = View.VISIBLE
            notMainButtonContainer?.visibility = View.VISIBLE

            if(notificationListArr .size > 0  ) {

                not_title_txt1?.text = notificationListArr[0].title
                not_content_txt1?.text = notificationListArr[0].content
                not_time_txt1?.text = notificationListArr[0].time
                (not_time_txt1?.parent as LinearLayout).visibility = View.VISIBLE
            }
            else{

                (not_time_txt1?.parent as LinearLayout).visibility = View.GONE
            }

            // Each slot shows item k only when the list has more than k entries, otherwise its row
            // is GONE. With 2 items, rows 1 and 2 show and row 3 collapses; items past the third
            // are never shown.
            if(notificationListArr .size > 1  ) {

                not_title_txt2?.text = notificationListArr[1].title
                not_content_txt2?.text = notificationListArr[1].content
                not_time_txt2?.text = notificationListArr[1].time
                (not_time_txt2?.parent as LinearLayout).visibility = View.VISIBLE
            }
            else{

                (not_time_txt2?.parent as LinearLayout).visibility = View.GONE
            }

            if(notificationListArr .size > 2  ) {

                not_title_txt3?.text = notificationListArr[2].title
                not_content_txt3?.text = notificationListArr[2].content
                not_time_txt3?.text = notificationListArr[2].time
                (not_time_txt3?.parent as LinearLayout).visibility = View.VISIBLE
            }
            else{

                (not_time_txt3?.parent as LinearLayout).visibility = View.GONE
            }

        }
    }

    /**
     * Builds a relative age by trying days, then hours, then minutes, then seconds.
     */
    private fun timeStamp(postTime: String): String {

        // Elapsed milliseconds since the post. A time_ms that is not a number throws here, and
        // parseJson's catch then ends the loop, so later items are dropped.
        val sub: Long = System.currentTimeMillis() - (postTime.toLong())
        // toDays truncates, so 47 hours gives 1 day.
        val daysDiff: Long = TimeUnit.MILLISECONDS.toDays(sub)

        return if (daysDiff > 0) {

            " قبل "+ daysDiff + " يوم "
        } else {
            val hourDiff: Long = TimeUnit.MILLISECONDS.toHours(sub)
            // The test is > 1, so exactly one hour falls through to minutes. For example, 90
            // minutes gives hourDiff 1, and the result is 90 minutes.
            if (hourDiff > 1) {
                " قبل " + hourDiff + " ساعة "
            } else {
                val minDiff: Long = TimeUnit.MILLISECONDS.toMinutes(sub)

                // Likewise, 100 seconds gives minDiff 1, which falls through to show 100 seconds.
                if (minDiff > 1) {
                    " قبل " + minDiff + " دقيقة "
                } else {
                    " قبل " + (TimeUnit.MILLISECONDS.toSeconds(sub)) + " ثانية "
                }

            }
        }


    }

}
