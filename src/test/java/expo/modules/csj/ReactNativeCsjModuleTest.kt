/*
 * Drives the ad module under Robolectric over a live MainActivity, through the same definition
 * table and AppContext Expo uses. Events are captured in a list, and promises are recorded by
 * Result. A splash load resolves only when the splash closes. Each test therefore settles it by
 * skip, countdown, clearSplashAd or a failure, and checks what was added to the activity's content
 * area. The last test covers the web view, which loads its url prop and reports each finished
 * page.
 */
package expo.modules.csj

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.pelvetix.app.MainActivity
import com.pelvetix.app.waitSeconds
import expo.modules.kotlin.ActivityProvider
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** Jobs 9 to 12: the ad module and its view, as Expo creates and calls them over MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ReactNativeCsjModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * Built with the test instance, so every test starts with a fresh, resumed MainActivity.
   */
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  /**
   * The splash is added here as the only child.
   */
  private val content: ViewGroup = activity.findViewById(android.R.id.content)!!
  private val events = mutableListOf<Pair<String, Map<String, Any?>>>()
  private val appContext = AppContext(app, object : ActivityProvider {
    override val currentActivity: Activity = activity
  }).apply { eventListener = { _, name, body -> events += name to body } }
  private val module = ReactNativeCsjModule().also { it.appContext = appContext }.definition()

  /** What JavaScript's await gets: "resolved" with the value, or the rejection's code. */
  private class Result : Promise {
    // Holds ("resolved", value) pairs or rejection codes, in the order they arrived.
    val settled = mutableListOf<Any?>()
    override fun resolve(value: Any?) { settled += "resolved" to value }
    override fun reject(code: String, message: String?, cause: Throwable?) { settled += code }
  }

  private fun call(name: String, config: Map<String, Any?>, on: ModuleDefinitionData = module) =
    Result().also { on.callAsync(name, it, config) }

  private fun showSplash(): Result {
    // start needs an appId and resolves true.
    assertEquals(listOf("resolved" to true), call("start", mapOf("appId" to "5001", "appName" to "Pelvetix")).settled)
    // Not settled yet, because this promise waits for the splash to close.
    val result = call("loadSplashAd", mapOf("slotId" to "887", "appName" to "Pelvetix"))
    // The load was reported with an empty body, and nothing else was emitted.
    assertEquals(listOf("onSplashLoadSuccess" to emptyMap<String, Any?>()), events)
    return result
  }

  /**
   * Collects descendants of the type depth first, without looking inside a match.
   */
  private fun <V : View> ViewGroup.find(type: Class<V>): List<V> = (0 until childCount).map { getChildAt(it) }
    .flatMap { if (type.isInstance(it)) listOf(type.cast(it)!!) else if (it is ViewGroup) it.find(type) else emptyList() }

  @Test
  fun splashIsShownOverMainActivityAndSkipClosesIt() {
    val result = showSplash()
    assertEquals(1, content.childCount)
    val splash = content.getChildAt(0) as ViewGroup
    // Buttons are TextViews too, so the skip button is filtered out; the rest show the app name
    // and the slot id from the config.
    assertEquals(listOf("Pelvetix", "887"), splash.find(TextView::class.java).filter { it !is Button }.map { it.text.toString() })
    // The splash shows one image that has a drawable set.
    assertNotNull(splash.find(ImageView::class.java).single().drawable)

    // Skip removes the splash, emits onSplashDidClose with skipped true and resolves the load with
    // null.
    splash.find(Button::class.java).single().performClick()
    assertEquals(0, content.childCount)
    assertEquals("onSplashDidClose" to mapOf("skipped" to true), events.last())
    assertEquals(listOf("resolved" to null), result.settled)
  }

  @Test
  fun countdownClosesTheSplashUnskipped() {
    val result = showSplash()
    // The countdown runs five seconds, after which the close is reported as not skipped.
    waitSeconds(5)
    assertEquals(0, content.childCount)
    assertEquals("onSplashDidClose" to mapOf("skipped" to false), events.last())
    assertEquals(listOf("resolved" to null), result.settled)
  }

  @Test
  fun clearSplashAdRemovesTheShownSplash() {
    val result = showSplash()
    waitSeconds(1)
    // Expo runs a synchronous function on the JavaScript thread, not on the UI thread.
    thread { module.call("clearSplashAd") }.join()
    // The removal runs on the main looper, so letting time pass carries it out; five seconds would
    // also pass the countdown, yet no close event follows.
    waitSeconds(5)
    assertEquals(0, content.childCount)
    // Laid out again, so the splash is gone from the screen too.
    assertFalse(content.isLayoutRequested)
    // Only the load success was emitted, since clearing sends no onSplashDidClose.
    assertEquals(1, events.size)
    // The load promise still resolves with null.
    assertEquals(listOf("resolved" to null), result.settled)
  }

  @Test
  fun startAndLoadFailures() {
    // start without appId rejects with code 4000.
    assertEquals(listOf("4000"), call("start", emptyMap()).settled)
    // A load after a failed start resolves null and reports onSplashLoadFail instead of rejecting.
    assertEquals(listOf("resolved" to null), call("loadSplashAd", mapOf("slotId" to "887")).settled)
    assertEquals("onSplashLoadFail", events.single().first)

    // Without slotId the load rejects with ERR_UNEXPECTED.
    assertEquals(listOf("ERR_UNEXPECTED"), call("loadSplashAd", emptyMap()).settled)
    // With no context and no activity provider, start rejects with CONTEXT_ERROR while a load
    // still resolves null.
    val noContext = ReactNativeCsjModule().also { it.appContext = AppContext(null, null) }.definition()
    assertEquals(listOf("CONTEXT_ERROR"), call("start", mapOf("appId" to "5001"), noContext).settled)
    assertEquals(listOf("resolved" to null), call("loadSplashAd", mapOf("slotId" to "887"), noContext).settled)

    // Once the activity is finishing, a load resolves null and adds nothing to the content area.
    activity.finish()
    call("start", mapOf("appId" to "5001"))
    assertEquals(listOf("resolved" to null), call("loadSplashAd", mapOf("slotId" to "887")).settled)
    assertEquals(0, content.childCount)
  }

  @Test
  fun viewLoadsItsUrlAndReportsEachFinishedPage() {
    // createView gives the view for the activity, and setProp applies the url prop, which is
    // loaded at once.
    val view = module.createView(activity) as ReactNativeCsjView
    module.view!!.setProp(view, "url", "https://example.com/a")
    val webView = shadowOf(view.webView)
    assertEquals("https://example.com/a", webView.lastLoadedUrl)

    // Each finished page emits onLoad with that page's url, not the prop's.
    webView.webViewClient.onPageFinished(view.webView, "https://example.com/b")
    assertEquals(listOf("onLoad" to mapOf("url" to "https://example.com/b")), events)
  }
}
