/*
 * Covers the message side of push under Robolectric. Raw message strings go to
 * UmengPushMessageService as the "body" extra, and the notifications it posts are read back from
 * the notification manager. Nothing is launched for real, so each tap is followed by building the
 * started activity from its recorded intent. UmengPushNotificationClickActivity and
 * UmengPushMessageActivity are both opened with the message in the "body" extra. Their forwarding
 * is checked through the component, route and extras on the next started intent.
 */
package com.pelvetix.umeng.push

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import com.pelvetix.app.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 6 to 8: a push message becomes a notification, and a tap on it opens the app at its route. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * A getter, so each read sees every notification posted so far.
   */
  private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

  /**
   * Builds a message as the tests send it, with display_type, body and extra; extra is empty
   * unless given.
   */
  private fun message(displayType: String, body: JSONObject, extra: JSONObject = JSONObject()) =
    JSONObject().put("display_type", displayType).put("body", body).put("extra", extra)

  private fun deliver(body: String?) {
    // A null body still starts the service, with an intent that carries no readable message.
    Robolectric.buildService(UmengPushMessageService::class.java, Intent().putExtra("body", body)).create().startCommand(0, 1)
  }

  /**
   * Builds the activity with the message already in its start intent and returns it after create,
   * start and resume.
   */
  private fun <A : Activity> open(type: Class<A>, message: JSONObject) =
    Robolectric.buildActivity(type, Intent(app, type).putExtra("body", message.toString())).setup().get()

  @Test
  fun notificationMessageIsPostedAndItsTapOpensMainActivityAtTheRoute() {
    // A notification message with go_custom, the route "/sale" in body.activity and a coupon in
    // extra.
    deliver(message("notification", JSONObject().put("title", "Sale").put("text", "Half price")
      .put("after_open", "go_custom").put("activity", "/sale"), JSONObject().put("coupon", "A1")).toString())

    val notification = notifications.single()
    // Posted on the "umeng_push_channel" channel, with the body's title and text.
    assertEquals("umeng_push_channel", notification.channelId)
    assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE))
    assertEquals("Half price", notification.extras.getString(Notification.EXTRA_TEXT))
    // Dismissing the notification sends a broadcast instead of opening anything.
    assertTrue(shadowOf(notification.deleteIntent).isBroadcast)

    notification.contentIntent.send()
    val click = shadowOf(app).nextStartedActivity
    assertEquals(UmengPushNotificationClickActivity::class.java.name, click.component!!.className)
    // Only the click activity's start is recorded, so it is built from that intent to run its
    // forwarding.
    Robolectric.buildActivity(UmengPushNotificationClickActivity::class.java, click).setup()
    val main = shadowOf(app).nextStartedActivity
    assertEquals(MainActivity::class.java.name, main.component!!.className)
    // The route comes from body.activity, and extra entries are copied onto the MainActivity
    // intent, here coupon "A1".
    assertEquals("/sale", main.getStringExtra("route"))
    assertEquals("A1", main.getStringExtra("coupon"))
  }

  @Test
  fun customAndMalformedMessagesPostNothing() {
    // A custom display type, text that is not JSON and a null body each end without a
    // notification, so the count stays 0.
    deliver(message("custom", JSONObject().put("text", "silent")).toString())
    deliver("{not json")
    deliver(null)
    assertEquals(0, notifications.size)
  }

  @Test
  fun otherAfterOpenGoesToTheDefaultClickHandling() {
    // go_url falls through to the default handling, which opens the message's url with
    // ACTION_VIEW.
    open(UmengPushNotificationClickActivity::class.java,
      message("notification", JSONObject().put("after_open", "go_url").put("url", "https://example.com/news")))
    val view = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, view.action)
    assertEquals("https://example.com/news", view.dataString)

    // An after_open value outside the known ones launches MainActivity plainly, with no route.
    open(UmengPushNotificationClickActivity::class.java, message("notification", JSONObject().put("after_open", "go_somewhere")))
    val launch = shadowOf(app).nextStartedActivity
    assertEquals(MainActivity::class.java.name, launch.component!!.className)
    assertNull(launch.getStringExtra("route"))
  }

  @Test
  fun vendorMessageActivityRoutesOrStaysOnItsLayout() {
    // UmengPushMessageActivity forwards a go_app message with its route and finishes.
    val routed = open(UmengPushMessageActivity::class.java,
      message("notification", JSONObject().put("after_open", "go_app").put("activity", "/home")))
    assertEquals("/home", shadowOf(app).nextStartedActivity.getStringExtra("route"))
    assertTrue(routed.isFinishing)

    // For go_url it starts nothing and stays open, showing its own layout.
    val stayed = open(UmengPushMessageActivity::class.java, message("notification", JSONObject().put("after_open", "go_url")))
    assertNull(shadowOf(app).nextStartedActivity)
    assertFalse(stayed.isFinishing)
    assertTrue(stayed.findViewById<TextView>(R.id.tv)!!.isShown)
  }

  @Test
  fun afterOpenAndRouteAreLookedUpInTheCodesOrder() {
    // Each pair is a message and the route it must yield. body.activity wins over extra.route, and
    // extra.route is used when body has none. A payload.body is read when there is no top-level
    // body. payload.body.route is taken when after_open sits at the top level as go_custom.
    val cases = listOf(
      JSONObject().put("body", JSONObject().put("after_open", "go_app").put("activity", "/body"))
        .put("extra", JSONObject().put("route", "/extra")) to "/body",
      JSONObject().put("body", JSONObject().put("after_open", "go_app")).put("extra", JSONObject().put("route", "/extra")) to "/extra",
      JSONObject().put("payload", JSONObject().put("body", JSONObject().put("after_open", "go_activity").put("activity", "/payload"))) to "/payload",
      JSONObject().put("payload", JSONObject().put("body", JSONObject().put("route", "/payload-route")))
        .put("after_open", "go_custom") to "/payload-route",
    )
    // Both activities run the same lookup, so every case is checked on each.
    for (type in listOf(UmengPushNotificationClickActivity::class.java, UmengPushMessageActivity::class.java)) {
      for ((message, route) in cases) {
        open(type, message)
        val main = shadowOf(app).nextStartedActivity
        // The activity type and message go into the failure text, to tell which case broke.
        assertEquals("$type $message", MainActivity::class.java.name, main?.component?.className)
        assertEquals("$type $message", route, main.getStringExtra("route"))
      }
    }
  }
}
