/*
 * Hosts a full-size WebView inside an Expo view; setUrl loads pages, and the client set at
 * construction reports each finished load to JavaScript as an onLoad event.
 */
package expo.modules.csj

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.viewevent.EventDispatcher
import expo.modules.kotlin.views.ExpoView
import java.net.URL

class ReactNativeCsjView(context: Context, appContext: AppContext) : ExpoView(context, appContext) {
  private val onLoad by EventDispatcher()

  internal val webView = WebView(context).apply {
    layoutParams = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.MATCH_PARENT,
    )
    webViewClient = object : WebViewClient(){
      override fun onPageFinished(view: WebView, url: String) {
        // The event payload carries only the finished page's URL, under the key "url".
        onLoad(mapOf<String, Any>("url" to url))
      }
    }
  }

  init {
    addView(webView)
  }

  fun setUrl(url: URL) {
    webView.loadUrl(url.toString())
  }
}
