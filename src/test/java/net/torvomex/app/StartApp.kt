/*
 * Launches the app once against a local content server and reports what the main screen ends up
 * showing. The server's port is written into the API address property before any activity is
 * built, so the app's requests go to it. The intent that the splash screen starts is then used to
 * build MainActivity, and the test runs the main looper until the home list has items. A recursive
 * view search finds the drawer and the title views to print. The finally block stops the server
 * and Koin even when a step throws.
 */
package net.torvomex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.materialdrawer.model.interfaces.Nameable
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import net.torvomex.app.ui.main.MainActivity
import net.torvomex.app.ui.splash.SplashActivity
import net.torvomex.io_network.di.API_URL_PROPERTY
import net.torvomex.stub.server.ContentServer
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as the launcher would, in Robolectric: `mvn -q test -Dtest=StartApp`. The content-server stand-in
 * runs on a free loopback port; SplashActivity opens MainActivity, whose drawer entries and home list are printed,
 * and the main screen is written to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = ContentServer()
        // Port 0 lets the server pick any free port, and start returns the port it bound, which
        // becomes part of the base URL.
        System.setProperty(API_URL_PROPERTY, "http://127.0.0.1:${server.start(0)}/")
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Reusing the intent that the splash screen started gives MainActivity whatever extras
            // the splash screen put on it.
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
                .setup().visible().get()
            val list = { main.findViewById<View>(R.id.fragment_container).findViewById<RecyclerView?>(R.id.contentView) }
            // Polls up to 100 times with 100 ms sleeps, so about 10 s. If the list never fills,
            // the loop simply ends and the prints below show an empty list rather than failing.
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if ((list()?.adapter?.itemCount ?: 0) > 0) break
                Thread.sleep(100)
            }
            // One more looper round runs anything that was posted after the first items arrived.
            shadowOf(Looper.getMainLooper()).idle()
            // first() throws if no drawer slider exists anywhere under the window.
            val slider = all(main.window.decorView, MaterialDrawerSliderView::class.java).first()
            println("Drawer: " + slider.itemAdapter.adapterItems.mapNotNull { (it as? Nameable)?.name?.getText(main) })
            // When the list view is missing, the whole window is searched, so titles from other
            // screens may be printed.
            println("Home list: " + all(list() ?: main.window.decorView, TextView::class.java)
                .filter { it.id == R.id.title }.map { it.text })
            val root = main.window.decorView
            // createBitmap needs a non-zero width and height; visible() in the activity setup is
            // what gives the decor view a laid-out size.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory, so the target directory must already
            // exist there.
            File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/main-screen.png")
        } finally {
            server.stop()
            // Koin is stopped so that the next test's application can start it again.
            stopKoin()
        }
    }

    /**
     * Depth-first and pre-order: a matching view comes before all of its matching descendants.
     */
    private fun <T : View> all(view: View, type: Class<T>): List<T> =
        (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it), type) } } ?: emptyList())
}
