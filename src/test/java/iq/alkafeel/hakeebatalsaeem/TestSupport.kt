package iq.alkafeel.hakeebatalsaeem

import android.content.ContentProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.sun.net.httpserver.HttpServer
import fileserver.serveFolder
import java.io.File
import java.lang.reflect.Modifier
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs what the UI thread has been handed. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Creates the manifest's content providers, as Android does when the app's process starts. */
fun startProviders() {
    // Each test is a new process: nothing of Firebase is left from the one before.
    FirebaseApp.clearInstancesForTest()
    for (field in FirebaseInstanceId::class.java.declaredFields + FirebaseMessaging::class.java.declaredFields) {
        if (Modifier.isStatic(field.modifiers) && !Modifier.isFinal(field.modifiers)) field.apply { isAccessible = true }.set(null, null)
    }
    val app = RuntimeEnvironment.getApplication()
    for (provider in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers) {
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
    }
}

/** Starts the main screen, as the launcher does. */
fun launchApp(): MainActivity {
    startProviders()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Starts the section screen as the main screen's buttons do, on a fresh level stack. */
fun openSection(number: String): SectionsActivity {
    startProviders()
    fragmentsLevelsArr.clear()
    val intent = Intent(RuntimeEnvironment.getApplication(), SectionsActivity::class.java)
        .putExtra("sectionNumber", number)
    val controller = Robolectric.buildActivity(SectionsActivity::class.java, intent).setup()
    launched.add(controller)
    idle()
    return controller.get()
}

val launched = mutableListOf<ActivityController<*>>()

/** Leaves and closes the section screens a test opened, as the user's back key does. */
fun closeSections() {
    // Screens of an earlier test went with its process.
    for (controller in launched) if (controller.get().application == RuntimeEnvironment.getApplication()) controller.pause().stop().destroy()
    launched.clear()
}

/** The row views a list shows now. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, list.measuredWidth, list.measuredHeight)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Idles the UI thread until [done], while background work runs; false after [seconds]. */
fun waitFor(seconds: Int = 20, done: () -> Boolean): Boolean {
    repeat(seconds * 20) {
        idle()
        if (done()) return true
        Thread.sleep(50)
    }
    return false
}

/** Serves [folder] with the stand-in server, reached through the JVM's proxy settings. */
fun serveThroughProxy(folder: File): HttpServer {
    val server = serveFolder(folder, 0)
    System.setProperty("http.proxyHost", "127.0.0.1")
    System.setProperty("http.proxyPort", server.address.port.toString())
    return server
}

fun stopServing(server: HttpServer) {
    server.stop(0)
    System.clearProperty("http.proxyHost")
    System.clearProperty("http.proxyPort")
}
