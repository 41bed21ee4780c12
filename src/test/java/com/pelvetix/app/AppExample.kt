/*
 * Runs the whole app once under Robolectric the way its hosts would. It opens MainActivity with an
 * optional route, then drives the push module's init, registration, vendor token and permission
 * request. It then starts the ad module and loads a splash. If a message is given, it delivers it
 * to the push service and taps the resulting notification. Callbacks, promises and events print to
 * the real standard output, while the app's own prints are swallowed. The order matters: the
 * module must see the activity before the permission request, and start must precede the splash
 * load.
 */
package com.pelvetix.app

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.pelvetix.umeng.push.RNTUmengPushModule
import com.pelvetix.umeng.push.RNTUmengPushPackage
import com.pelvetix.umeng.push.UmengPushMessageService
import com.pelvetix.umeng.push.UmengPushNotificationClickActivity
import expo.modules.csj.ReactNativeCsjModule
import expo.modules.kotlin.ActivityProvider
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration

/** The user's answer to the permission dialog, as Android hands it back to the activity that asked. */
fun answerPermission(activity: Activity, result: Int) {
  // Settles the permission request the activity started for a result. It hands back the extras the
  // system dialog fills, the names and per-permission results, with RESULT_OK, so the activity's
  // own result dispatch delivers the answer. It reads the next started-for-result entry without a
  // null check, so call it only while a request is pending.
  shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.POST_NOTIFICATIONS))
    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result)))
}

/** Lets the main thread's clock run on, as time passing on the phone would. */
fun waitSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/**
 * The start: Android (Robolectric) starts MainApplication and MainActivity from the manifest, and this
 * does the hosts' part. It prints what JavaScript would receive. Input, all optional, as system
 * properties: route, appId, slotId, appName, grant (the user's answer, true by default) and message.
 *
 *   mvn -q test -Dtest=AppExample -Droute=/orders -DappId=5001 -DslotId=887 -DappName=Pelvetix \
 *       -Dmessage='{"display_type":"notification","body":{"title":"Hi","after_open":"go_app","activity":"/inbox"}}'
 */
@RunWith(RobolectricTestRunner::class)
class AppExample {
  // Kept before start() redirects System.out, so the prints below still reach the console.
  private val js = System.out

  // Each line reads "name: value", for example "register: [<id>, null]" once registration is done.
  private fun print(what: String, value: Any?) = js.println("$what: $value")

  // A React Native callback that prints its arguments as a list under the given name.
  private fun answer(name: String) = Callback { args -> print(name, args.toList()) }

  // An Expo promise that prints either the resolved value or the rejection code and message.
  private fun promise(name: String) = object : Promise {
    override fun resolve(value: Any?) = print("$name resolved", value)
    override fun reject(code: String, message: String?, cause: Throwable?) = print("$name rejected", "$code $message")
  }

  @Test
  fun start() {
    // As on Android, what the app prints goes to its log, not to JavaScript.
    System.setOut(PrintStream(OutputStream.nullOutputStream()))
    try {
      run()
    } finally {
      // Restored even when a step throws, so later tests keep their output.
      System.setOut(js)
    }
  }

  private fun run() {
    val app = RuntimeEnvironment.getApplication()
    // A missing route property puts a null extra, which MainActivity treats as no route.
    val main = Robolectric.buildActivity(MainActivity::class.java,
      Intent(app, MainActivity::class.java).putExtra("route", System.getProperty("route"))).setup()
    val activity = main.get()

    // React Native creates the push module through its package and calls it.
    val reactContext = ReactApplicationContext(app)
    // Events the module emits are printed in place of reaching a JavaScript runtime.
    reactContext.setJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { name, data -> print("event $name", data) })
    // Makes the activity current for the context; without it the permission request answers false
    // with "Current activity does not support permission requests", as the module test expects.
    reactContext.onHostResume(activity)
    val push = RNTUmengPushPackage().createNativeModules(reactContext).single() as RNTUmengPushModule
    // A route that arrived before the module existed is held until this call, which then emits it
    // as a PushRoute event.
    push.addListener("PushRoute")
    // initPush must come before register, since a register issued first answers with an empty id
    // and "PushAgent not initialized".
    push.initPush(answer("initPush"))
    push.register(answer("register"))
    // Gives the asynchronous registration time to finish, so register's held callback gets the id
    // before the vendor token is read.
    waitSeconds(2)
    push.getVendorToken(answer("getVendorToken"))
    push.requestNotificationPermission(answer("requestNotificationPermission"))
    // No request is recorded when the permission is already held; the module then answers true at
    // once and there is no dialog to answer.
    if (shadowOf(activity).lastRequestedPermission != null) {
      // Any value other than "true", ignoring case, counts as a denial.
      val granted = System.getProperty("grant", "true").toBoolean()
      answerPermission(activity, if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED)
    }

    // Expo creates the ad module and calls it over the current activity.
    val appContext = AppContext(app, object : ActivityProvider {
      // Expo reads the current activity from this provider, and the splash is put over this
      // activity's content.
      override val currentActivity: Activity = activity
    })
    appContext.eventListener = { _, name, body -> print("event $name", body) }
    // definition() gives the module's function table, which callAsync drives by name with the
    // config as its single argument.
    val csj = ReactNativeCsjModule().also { it.appContext = appContext }.definition()
    // Missing properties become null values: start without appId rejects with code 4000, and
    // loadSplashAd without slotId rejects with ERR_UNEXPECTED.
    val config = listOf("appId", "slotId", "appName").associateWith { System.getProperty(it) }
    csj.callAsync("start", promise("start"), config)
    // This promise settles only once the splash closes.
    csj.callAsync("loadSplashAd", promise("loadSplashAd"), config)
    // Five seconds matches the splash's own countdown, so the splash closes unskipped and the load
    // promise resolves.
    waitSeconds(5)

    // The push SDK hands the message to the service; the user taps the notification it posted.
    val message = System.getProperty("message") ?: return
    // Passes flags 0 and start id 1, as a first start of the service gets.
    Robolectric.buildService(UmengPushMessageService::class.java, Intent().putExtra("body", message)).create().startCommand(0, 1)
    // Custom and malformed messages post nothing, so there may be no notification to tap.
    val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.lastOrNull() ?: return
    // Forgets the activities started so far, so the next one read is the one the tap starts.
    shadowOf(app).clearNextStartedActivities()
    notification.contentIntent.send()
    // Robolectric only records the started intent, so the click activity is built from it by hand
    // to run its own routing.
    Robolectric.buildActivity(UmengPushNotificationClickActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    val next = shadowOf(app).nextStartedActivity
    // Only a tap that routes back into the app is delivered. It arrives as a new intent to the
    // running MainActivity, so the route goes out through onNewIntent.
    if (next?.component?.className == MainActivity::class.java.name) {
      main.newIntent(next)
    }
  }
}
