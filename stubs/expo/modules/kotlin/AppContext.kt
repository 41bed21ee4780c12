// Stand-in for Expo modules core's AppContext and Promise (Expo is the host of the module): what the
// host hands its modules and views. eventListener stands for JavaScript and receives their events.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context

class AppContext(val reactContext: Context?, val activityProvider: ActivityProvider?) {
  var eventListener: (sender: Any, name: String, body: Map<String, Any?>) -> Unit = { _, _, _ -> }
}

interface ActivityProvider {
  val currentActivity: Activity?
}

interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?, cause: Throwable?)
}
