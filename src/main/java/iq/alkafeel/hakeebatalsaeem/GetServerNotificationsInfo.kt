/*
 * Fetches a JSON array of notifications from SERVER_URL on a background thread and rebuilds the
 * shared notificationListArr from it, giving each item a relative age string made from its
 * millisecond time. It then writes the titles and ages of the first items into up to three pairs
 * of TextViews found under notMainContainer. Control runs getData, then parseJson, then timeStamp
 * for each item, then notifyInfoAssigning, all on the worker thread, and only the toast and the
 * TextView updates are posted to the UI thread.
 */
package iq.alkafeel.hakeebatalsaeem

import android.util.Log
import android.widget.TextView
import android.widget.Toast
import iq.alkafeel.hakeebatalsaeem.settings.notificationListArr
import iq.alkafeel.hakeebatalsaeem.settings.NotificationItem
import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONArray

class GetServerNotificationsInfo {
    fun getData() {
        var jsonString = ""
        val thread: Thread = object: Thread(){
            override fun run() {
                try {
                    // The request blocks, so it runs off the main thread, where Android refuses
                    // network calls; any exception from parsing or view lookup below also ends up
                    // in this catch.
                    val url = URL(SERVER_URL)
                    jsonString = url.readText()
                    parseJson(jsonString)
                }catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        thread.start()
    }

    private fun parseJson(response: String) {
        // The list is emptied before parsing, so a failed request leaves it empty, and an error
        // partway through the array keeps the items added before it.
        notificationListArr.clear()
        try {
            val jsonArray = JSONArray(response)
            val size = jsonArray.length()
            for (i in 0 until size) {
                val jsonObject =jsonArray.getJSONObject(i)
                val itemId  =jsonObject.getString("id")
                val title  = jsonObject.getString("title")
                val content  = jsonObject.getString("content")
                // time_ms must be a decimal epoch in milliseconds; a non-numeric value makes
                // toLong throw, which lands in the catch below.
                val postTime  = jsonObject.getString("time_ms")
                val timeDifference = timeStamp(postTime)
                notificationListArr.add(NotificationItem(itemId, title, content, timeDifference))
            }
            Log.d(TAG, "response2222")
        } catch (ex :Exception) {
            // runs on a worker thread, so the toast is posted to the UI thread
            fragmetactivity.runOnUiThread {
                Toast.makeText(fragmetactivity,"حصل خطأ بالاتصال بالشبكة", Toast.LENGTH_SHORT).show()
            }
            Log.d(TAG,"Exception 100 "+ ex.message)
        }
        // This runs after a parse error as well, so the views are still refreshed from whatever
        // the list holds.
        notifyInfoAssigning()

    }

    private fun notifyInfoAssigning() {
        Log.d(TAG,"Assigning Info")
        // assighning titles
        val not_title_txt_1:TextView? = notMainContainer?.findViewById<TextView>(R.id.not_title_txt1)
        val not_time_txt_1:TextView? = notMainContainer?.findViewById<TextView>(R.id.not_time_txt1)
        val not_title_txt_2:TextView? = notMainContainer?.findViewById<TextView>(R.id.not_title_txt2)
        val not_time_txt_2:TextView? = notMainContainer?.findViewById<TextView>(R.id.not_time_txt2)
        val not_title_txt_3:TextView? = notMainContainer?.findViewById<TextView>(R.id.not_title_txt3)
        val not_time_txt_3:TextView? = notMainContainer?.findViewById<TextView>(R.id.not_time_txt3)
        // notMainContainer must already hold all six views; a null container or a missing id makes
        // these !! checks throw.
        val array_title = listOf(not_title_txt_1!!, not_title_txt_2!!, not_title_txt_3!!)
        val array_time = listOf(not_time_txt_1!!, not_time_txt_2!!, not_time_txt_3!!)
        fragmetactivity.runOnUiThread {
            // Only as many rows as both lists share are filled, so with two notifications the
            // third pair of views keeps its old text.
            for(index in 0 until minOf(array_title.size, notificationListArr.size)){
                array_title[index].setText(notificationListArr[index].title)
                array_time[index].setText(notificationListArr[index].time)
            }
        }
    }
    //get timestamp
    private fun timeStamp(postTime:String): String {
        // A time later than now gives a negative difference, which fails every test below and ends
        // as negative seconds.
        val timeDifferenceInMillis = System.currentTimeMillis() - postTime.toLong()
        // Each unit is chosen only when its count is above 1, not at least 1. For example, 90
        // minutes (5,400,000 ms) has 0 days and 1 hour, so it is shown as 90 minutes, and 36 hours
        // shows as 36 hours because 1 day fails the test.
        val timeDifference = when{
            TimeUnit.MILLISECONDS.toDays(timeDifferenceInMillis)>1 -> ("${TimeUnit.MILLISECONDS.toDays(timeDifferenceInMillis)} يوم ")
            TimeUnit.MILLISECONDS.toHours(timeDifferenceInMillis)>1 -> ("${TimeUnit.MILLISECONDS.toHours(timeDifferenceInMillis)} ساعة ")
            TimeUnit.MILLISECONDS.toMinutes(timeDifferenceInMillis)>1 -> ("${TimeUnit.MILLISECONDS.toMinutes(timeDifferenceInMillis)} دقيقة ")
            else -> ("${TimeUnit.MILLISECONDS.toSeconds(timeDifferenceInMillis)} ثانية ")
        }
        return timeDifference
    }
}
