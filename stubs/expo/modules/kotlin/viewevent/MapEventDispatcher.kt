// Stand-in for Expo modules core's MapEventDispatcher (Expo is the host of the module): a view's event,
// named after its property, goes to the host's listener.
package expo.modules.kotlin.viewevent

import expo.modules.kotlin.views.ExpoView
import kotlin.reflect.KProperty

class MapEventDispatcher {
  operator fun getValue(view: ExpoView, property: KProperty<*>): (Map<String, Any>) -> Unit =
    { body -> view.appContext.eventListener(view, property.name, body) }
}
