// Stand-in for Expo modules core's Module and its definition DSL (Expo is the host of the module). The
// host calls a function by name, makes the view and sets its props; an exception thrown by an
// AsyncFunction rejects that call's promise.
package expo.modules.kotlin.modules

import android.content.Context
import android.view.View
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import java.net.URL
import kotlin.reflect.KClass

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionData

  fun sendEvent(name: String, body: Map<String, Any?>) = appContext.eventListener(this, name, body)
}

fun Module.ModuleDefinition(block: ModuleDefinitionData.() -> Unit) = ModuleDefinitionData(this).apply(block)

class ModuleDefinitionData(val module: Module) {
  var name = ""
  val events = mutableListOf<String>()
  private val asyncFunctions = mutableMapOf<String, (List<Any?>, Promise) -> Unit>()
  private val functions = mutableMapOf<String, () -> Any?>()
  var view: ViewDefinition<*>? = null

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events += names
  }

  @Suppress("UNCHECKED_CAST")
  fun <A> AsyncFunction(name: String, body: (A, Promise) -> Unit) {
    // Only the first argument reaches the body, cast without a check, while Expo's own
    // AsyncFunction converts each argument to its declared type and also takes bodies with several
    // arguments.
    asyncFunctions[name] = { args, promise -> body(args[0] as A, promise) }
  }

  fun Function(name: String, body: () -> Any?) {
    functions[name] = body
  }

  fun <V : View> View(type: KClass<V>, block: ViewDefinition<V>.() -> Unit) {
    view = ViewDefinition(type).apply(block)
  }

  fun callAsync(name: String, promise: Promise, vararg args: Any?) {
    try {
      asyncFunctions.getValue(name)(args.toList(), promise)
    } catch (e: Exception) {
      promise.reject("ERR_UNEXPECTED", e.message, e)
    }
  }

  fun call(name: String): Any? = functions.getValue(name)()

  fun createView(context: Context): View = view!!.type.java
    .getConstructor(Context::class.java, AppContext::class.java)
    .newInstance(context, module.appContext)
}

class ViewDefinition<V : View>(val type: KClass<V>) {
  val props = mutableMapOf<String, (View, Any?) -> Unit>()
  val events = mutableListOf<String>()

  /** A string given to a URL prop becomes a URL, as Expo converts it. */
  @Suppress("UNCHECKED_CAST")
  inline fun <reified T> Prop(name: String, noinline setter: (V, T) -> Unit) {
    props[name] = { view, value ->
      setter(view as V, (if (T::class == URL::class && value is String) URL(value) else value) as T)
    }
  }

  fun Events(vararg names: String) {
    events += names
  }

  fun setProp(view: View, name: String, value: Any?) = props.getValue(name)(view, value)
}
