package com.lorlenia.zeroinvesttrading

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app as its launcher would (Robolectric is its host here), taps the views named in -Dtaps
 * (ids, comma-separated, a second apart), lets it run -Dseconds (5) and writes the screen, with a dialog
 * that is up, to target/screenshot.png. Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppLauncher {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Blank entries are dropped, so an unset -Dtaps or a trailing comma taps nothing.
        for (id in System.getProperty("taps", "").split(',').filter { it.isNotBlank() }) {
            // An id that is not among the app's resources makes this line fail.
            activity.findViewById<View>(activity.resources.getIdentifier(id, "id", activity.packageName))
                .performClick()
            // Each tap gets a second of looper time, so what it posted runs before the next tap.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        // -Dseconds must be a whole number. The looper clock moves forward by that much, and no
        // real time is waited.
        ShadowLooper.idleMainLooper(System.getProperty("seconds", "5").toLong(), TimeUnit.SECONDS)
        val screen = activity.window.decorView
        // setup() laid the window out at the @Config size: 411 x 891 dp at xhdpi is 822 x 1782 px.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        // The dialog has its own window outside decorView, so it is drawn separately onto the same
        // bitmap.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        if (dialog != null) {
            // This centres the dialog: with a dialog 600 px wide, x = (822 - 600) / 2 = 111.
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        val file = File("target/screenshot.png")
        // PNG is lossless, so the quality of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot written to " + file.absolutePath)
    }
}
