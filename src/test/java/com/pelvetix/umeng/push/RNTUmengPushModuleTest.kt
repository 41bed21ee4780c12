/*
 * Exercises RNTUmengPushModule through its package the way React Native would, recording every
 * callback answer and every emitted event in lists. The module keeps state in the static fields
 * instance and pendingRoute, which outlive a single test, so they are cleared before each one.
 * Beyond registration and the permission request, the tests fix how the vendor token is chosen. It
 * comes from the "umeng_push" preferences and the device maker. They also fix how a MainActivity
 * route reaches JavaScript: at once, or on the first addListener when no module existed yet.
 */
package com.pelvetix.umeng.push

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.pelvetix.app.MainActivity
import com.pelvetix.app.answerPermission
import com.pelvetix.app.waitSeconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/** Jobs 1 to 5 and 13: the push module as React Native creates and calls it. */
@RunWith(RobolectricTestRunner::class)
class RNTUmengPushModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  private val reactContext = ReactApplicationContext(app)
  private val events = mutableListOf<Pair<String, Any?>>()
  private val answers = mutableListOf<List<Any?>>()
  /**
   * Each callback invocation appends its arguments as one list.
   */
  private val callback = Callback { args -> answers += args.toList() }

  @Before
  fun forgetModulesOfEarlierTests() {
    // Both fields are static, so set(null, null) clears them; a module or route left from an
    // earlier test would otherwise answer or emit here.
    for (name in listOf("instance", "pendingRoute")) {
      RNTUmengPushModule::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
    // Records each emitted event as a name and data pair, in place of a JavaScript runtime.
    reactContext.setJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { name, data -> events += name to data })
  }

  private fun createModule() = RNTUmengPushPackage().createNativeModules(reactContext).single() as RNTUmengPushModule

  @Test
  fun initPushThenRegisterAnswersTheRegistrationId() {
    val module = createModule()
    // register before initPush answers at once with an empty id and "PushAgent not initialized".
    module.register(callback)
    module.initPush(callback)
    // Right after initPush answered [200], this register answers nothing yet, which is why only
    // two answers are listed; its callback waits for registration.
    module.register(callback)
    assertEquals(listOf(listOf("", "PushAgent not initialized"), listOf(200)), answers)

    // Two seconds let registration finish, and the waiting callback receives the id.
    waitSeconds(2)
    val registrationId = answers.last()[0] as String
    // The id is 32 lowercase hex characters.
    assertTrue(registrationId.matches(Regex("[0-9a-f]{32}")))
    // Once registered, register answers at once with the id and a null error.
    module.register(callback)
    assertEquals(listOf(registrationId, null), answers.last())
  }

  @Test
  @Config(application = Application::class)
  fun initPushAnswersErrorWithoutInitUmengPush() {
    // With a plain Application there is no initUmengPush to reach, so initPush answers 0 instead
    // of 200.
    createModule().initPush(callback)
    assertEquals(listOf(listOf(0)), answers)
  }

  @Test
  fun requestNotificationPermissionAsksThroughMainActivity() {
    val module = createModule()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // No activity is current on the context yet, so the request fails with a message.
    module.requestNotificationPermission(callback)
    assertEquals(listOf(listOf(false, "Current activity does not support permission requests")), answers)

    reactContext.onHostResume(activity)
    // The first request opens the dialog and stays pending; a second one while it is pending is
    // refused at once.
    module.requestNotificationPermission(callback)
    module.requestNotificationPermission(callback)
    assertEquals(listOf(false, "A notification permission request is already in progress"), answers.last())
    assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

    // The denial settles the pending request with false, and the next request gets true once it is
    // granted.
    answerPermission(activity, PackageManager.PERMISSION_DENIED)
    module.requestNotificationPermission(callback)
    answerPermission(activity, PackageManager.PERMISSION_GRANTED)
    assertEquals(listOf(listOf(false, null), listOf(true, null)), answers.takeLast(2))

    // With the permission already held, no dialog is needed and the answer comes back at once.
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    module.requestNotificationPermission(callback)
    assertEquals(listOf(true, null), answers.last())
  }

  /**
   * Asserts the 200 code and returns the map holding vendor_channel and vendor_token.
   */
  private fun vendorToken(module: RNTUmengPushModule): Map<*, *> {
    module.getVendorToken(callback)
    assertEquals(200, answers.last()[0])
    return answers.last()[1] as Map<*, *>
  }

  @Test
  fun getVendorTokenFindsTheChannelAndItsToken() {
    // The maker's name in lower case is the channel, and its token is read from "vendor_token_"
    // plus that channel; another channel's stored token is ignored while this one has a token.
    ShadowBuild.setManufacturer("Xiaomi")
    val prefs = app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE)
    prefs.edit().putString("vendor_token_xiaomi", "mi-token").putString("vendor_token_oppo", "oppo-token").commit()
    assertEquals(mapOf("vendor_channel" to "xiaomi", "vendor_token" to "mi-token"), vendorToken(createModule()))
  }

  @Test
  fun getVendorTokenFallsBackToAnotherVendorThenToTheRegistrationId() {
    ShadowBuild.setManufacturer("HUAWEI")
    val module = createModule()
    module.initPush(callback)
    // Lets registration finish, so register answers the id at once.
    waitSeconds(1)
    module.register(callback)
    val registrationId = answers.last()[0]
    // With no token stored for this maker's channel, the channel is kept and the registration id
    // becomes the token.
    assertEquals(mapOf("vendor_channel" to "huawei", "vendor_token" to registrationId), vendorToken(module))

    // A token stored for another channel is preferred over the registration id and reported under
    // that channel.
    app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).edit().putString("vendor_token_vivo", "vivo-token").commit()
    assertEquals(mapOf("vendor_channel" to "vivo", "vendor_token" to "vivo-token"), vendorToken(module))

    ShadowBuild.setManufacturer("Google")
    ShadowBuild.setBrand("google")
    app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).edit().clear().commit()
    // A maker with no vendor channel and no stored tokens falls back to "fcm" with the
    // registration id.
    assertEquals(mapOf("vendor_channel" to "fcm", "vendor_token" to registrationId), vendorToken(module))
  }

  /**
   * Starts MainActivity with the route extra, as a notification tap does.
   */
  private fun openMainActivity(route: String) =
    Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("route", route)).setup()

  @Test
  fun routeInMainActivityIntentReachesJavaScript() {
    // The module exists first, so routes are emitted as they arrive.
    createModule()
    val controller = openMainActivity("/orders")
    // A new intent on the running activity emits its route too, after the first.
    controller.newIntent(Intent(app, MainActivity::class.java).putExtra("route", "/orders/7"))
    assertEquals(listOf("PushRoute" to "/orders", "PushRoute" to "/orders/7"), events)
  }

  @Test
  fun routeBeforeTheModuleIsHeldUntilJavaScriptListens() {
    // With no module yet the routes are held, and the second replaces the first.
    openMainActivity("/first")
    openMainActivity("/second")
    val module = createModule()
    // Creating the module alone emits nothing.
    assertEquals(emptyList<Any>(), events)
    module.addListener("PushRoute")
    // Only the first addListener sends the held route, after which it is gone.
    module.addListener("PushRoute")
    assertEquals(listOf("PushRoute" to "/second"), events)
  }
}
