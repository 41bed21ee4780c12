// Stand-in for Expo modules core's EventDispatcher (Expo is the host of the module): a view's event,
// named after its property, goes to the host's listener.
package expo.modules.kotlin.viewevent

import expo.modules.kotlin.views.ExpoView
import kotlin.properties.ReadOnlyProperty

@Suppress("FunctionName")
fun ExpoView.EventDispatcher(): ReadOnlyProperty<ExpoView, (Map<String, Any>) -> Unit> =
  ReadOnlyProperty { view, property -> { body -> view.appContext.eventListener(view, property.name, body) } }
