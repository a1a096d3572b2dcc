/*
 * Holds process-wide state shared across screens, such as font sizes, screen size, the current
 * activity in fragmetactivity, the notification container and the player drawer view. It also
 * holds helpers that lean on that state: a storage permission check, an OkHttp text fetch that
 * hands the body to a callback on the UI thread, and SharedPreferences wrappers that keep lists as
 * Gson JSON strings. The rest covers text and image sharing, clipboard copy and the player drawer
 * slide animation. fragmetactivity must be assigned before any helper that uses it is called.
 */
package iq.alkafeel.hakeebatalsaeem

import android.animation.Animator
import android.animation.ObjectAnimator
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.text.ClipboardManager
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import iq.alkafeel.hakeebatalsaeem.quraan.amountToMove
import iq.alkafeel.hakeebatalsaeem.quraan.drawLocation
import iq.alkafeel.hakeebatalsaeem.quraan.playerControllers

import java.io.ByteArrayOutputStream
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

var fontSizeQuran = 14
var fontSizeTexts = 14
var screenWidth = 10
var screenHeight = 10
var currentRowsList = ArrayList<AyaItem>()
var playerDrawer:ConstraintLayout? = null
const val TAG = "hakeebatalsaeem"
const val SERVER_URL = "http://notifications.example/hakeebat/notifications.json"
/**
 * lateinit: reading it before assignment throws, which affects permission checks, sharing,
 * clipboard toasts and the notification view updates.
 */
lateinit var fragmetactivity: AppCompatActivity
/**
 * Read by GetServerNotificationsInfo to find the three notification title and time views.
 */
var notMainContainer: LinearLayout? = null
var notMainButtonContainer: View? = null
var fontSize = 20f

// true once storage may be written; otherwise asks the user and returns false
fun isStoragePermitted(): Boolean {
    val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    if (ContextCompat.checkSelfPermission(fragmetactivity, permission) == PackageManager.PERMISSION_GRANTED) return true
    // The grant or denial arrives later through the activity's permission result callback with
    // request code 1, so this call still returns false even if the user then allows it.
    ActivityCompat.requestPermissions(fragmetactivity, arrayOf(permission), 1)
    return false
}


// function to Get Json from Server
fun jsonReading(
    url: String,
    _callBack: (String) -> Unit,
    cntxt: Activity
) {

    Log.i(TAG, url)
    // A new client is built on every call.
    val client = OkHttpClient()
    val request = Request.Builder()
        .url(url)
        .build()

    // enqueue returns at once; both callbacks run on an OkHttp worker thread, so the toast and
    // _callBack are posted to the UI thread.
    client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            cntxt.runOnUiThread {
                Toast.makeText(
                    cntxt,
                    cntxt.resources.getString(R.string.netword_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
            Log.i(TAG, "JSON ERROR " + e)
        }

        override fun onResponse(call: Call, response: Response) {
            // The body is read here on the worker thread, because string() blocks. onResponse also
            // runs for non-2xx statuses, so _callBack receives error bodies too.
            val strResponse = response.body!!.string()
            cntxt.runOnUiThread {
                _callBack(strResponse)
            }
        }
    })

}



// functions to store and load values in the default shared preferences
fun saveArrayList(list: ArrayList<String>, _key: String, _cntx: Context) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(_cntx)
    val editor = prefs.edit()
    val gson = Gson()
    // The list is stored as one JSON string, and loadArrayList reads it back through a TypeToken
    // for ArrayList<String>.
    val json = gson.toJson(list)
    editor.putString(_key, json)
    // apply writes to disk asynchronously and returns at once.
    editor.apply()
}

fun loadArrayList(_key: String, _cntx: Context): ArrayList<String> {
    val prefs = PreferenceManager.getDefaultSharedPreferences(_cntx)
    val gson = Gson()
    val json = prefs.getString(_key, null)
    val type = object : TypeToken<ArrayList<String>>() {}.type
    // A key that was never saved gives a new empty list.
    return if (json != null) gson.fromJson(json, type)
    else ArrayList<String>()
}

fun deleteAllArrayLists(_cntx: Context) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(_cntx)
    val editor = prefs.edit()
    // clear removes every key in the default preferences, including strings and ints, and commit
    // writes synchronously.
    editor.clear()
    editor.commit()
}

fun saveString(value: String, _key: String, _cntx: Context) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(_cntx)
    val editor = prefs.edit()
    editor.putString(_key, value)
    editor.apply()
}

fun loadString(_key: String, _cntx: Context): String {
    val prefs = PreferenceManager.getDefaultSharedPreferences(_cntx)
    // A missing key returns "q", while a stored empty string returns "a", so callers can tell the
    // two cases apart.
    val value = prefs.getString(_key, "q")
    return if (value.isNullOrEmpty())
        "a"
    else
        value
}

fun saveInt(value: Int, _key: String, _cntx: Context) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(_cntx)
    val editor = prefs.edit()
    editor.putInt(_key, value)
    editor.apply()
}

fun loadInt(key: String, _cntx: Context, defaultValue: Int): Int {
    val prefs = PreferenceManager.getDefaultSharedPreferences(_cntx)
    return prefs.getInt(key, defaultValue)
}


// Share Functionality
fun shareString(str: String) {

    // Appended after the shared text, and the chooser title below also receives this whole
    // combined string.
    val back = "\n \nتمت مشاركته من تطبيق حقيبة الصائم"
    val mimeType = "text/plain"
    val title = str + back
    val shareIntent = Intent()
    shareIntent.action = Intent.ACTION_SEND
    shareIntent.type = mimeType
    shareIntent.putExtra(Intent.EXTRA_TEXT, title)
    fragmetactivity.startActivity(Intent.createChooser(shareIntent, title))
}


// Player Animation
fun drawerPlayerAnimation(dir:String,speed:Long = 500){
    // playerDrawer must be set before this is called; a null value throws here.
    val v = playerDrawer!!
    // drawLocation is set at once, before the animation runs, so readers see the new direction
    // during the slide.
    drawLocation = dir
    // "in" slides the drawer to translationY 20; any other value, including "out", slides it to
    // 220.
    if(dir == "in") amountToMove = 20f
    else amountToMove = 220f
    val animation: ObjectAnimator =
        ObjectAnimator.ofFloat(v, "translationY", amountToMove)
    animation.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        // The arrow image is swapped only at the end, and only for exactly "in" or "out".
        override fun onAnimationEnd(animation: Animator) {
            if(dir == "in") {
                playerControllers.instance.drawerArrowBtn?.setBackgroundResource(R.drawable.dowble_arrows_btn)

                Log.e(TAG,"Innnnnnnn")
            }else if(dir == "out"){
                playerControllers.instance.drawerArrowBtn?.setBackgroundResource(R.drawable.dowble_up_arrows_btn)
                Log.e(TAG,"Outttttttttt")
            }
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    })
    // Duration in milliseconds, 500 by default.
    animation.setDuration(speed)
    animation.start()
}


// clipboard
fun setClipboard(context: Context, text: String) {
    // Below API 11 (Honeycomb) only the older text clipboard service exists, so the matching class
    // is chosen by SDK level.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setText(text)
    } else {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        val clip = ClipData.newPlainText("Copied Text", text)
        clipboard.setPrimaryClip(clip)
    }
    // The toast uses fragmetactivity rather than the context argument.
    Toast.makeText(fragmetactivity,"تم النسخ للذاكرة",Toast.LENGTH_SHORT).show()
}

// share image
fun shareImage(imageId: Int, context: Context) {
    val icon = BitmapFactory.decodeResource(context.resources, imageId)
    val share = Intent(Intent.ACTION_SEND)
    share.type = "image/jpeg"
    val bytes = ByteArrayOutputStream()
    icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
    // The decoded bitmap is saved into the device's media store, and the returned content location
    // is what the share intent points to.
    val path = MediaStore.Images.Media.insertImage(context.contentResolver, icon, "حقيبة الصائم", null)
    val imageUri = Uri.parse(path)
    share.putExtra(Intent.EXTRA_STREAM, imageUri)
    share.putExtra(Intent.EXTRA_TEXT, "مشاركة من تطبيق حقيبة الصائم")
    context.startActivity(Intent.createChooser(share, "Select"))
}

class Globals private constructor(){
    companion object {
        /**
         * instance reads single on each access, and because single is a var, assigning it replaces
         * the shared object for all callers.
         */
        var single: Globals = Globals()
        val instance: Globals
            get() = single
    }

    var imageGalleryDialog: Dialog? = null

}
