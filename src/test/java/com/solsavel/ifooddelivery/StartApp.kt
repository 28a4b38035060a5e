package com.solsavel.ifooddelivery

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (README): starts the manifest's launcher activity as Android would, against the
 * stand-in server, prints what the screen shows and saves screenshots under target/. Not part of the
 * test run (surefire excludes it); run it with `mvn -B test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp : AppTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        println("Started ${launch.component!!.className}; stand-in server at ${server.baseUrl()}")
        waitFor { activity.findViewById<View>(R.id.advertising_layout)?.isShown == true }
        // the advert's picture loads while its countdown, on the main looper's clock, stands still
        landAnswers()
        show(activity, "1-advert")
        // the countdown ends; then the main content and its pictures load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        landAnswers()
        show(activity, "2-main")
    }

    /** Lets real time pass for the network's answers, running what they post. */
    private fun landAnswers() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("--- screen $name ---")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen-$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (screenshot: ${file.path})")
    }

    /**
     * The texts on screen: shown, inside the window, and not under a later sibling that covers its frame.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        view is ViewGroup -> {
            val children = (0 until view.childCount).map { view.getChildAt(it) }
            val top = children.lastOrNull { it.isShown && it.width == view.width && it.height == view.height }
            (if (view is FrameLayout && top != null) children.drop(children.indexOf(top)) else children).flatMap { texts(it) }
        }
        else -> emptyList()
    }
}
