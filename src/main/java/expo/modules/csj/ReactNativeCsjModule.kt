/*
 * Exposes an Expo module that starts the TTAdSdk ad SDK and shows a full-screen splash ad over the
 * current Activity. start turns a JS config map into a TTAdConfig and settles its promise from the
 * SDK's start callback. loadSplashAd stores its promise in splashPromise, builds an AdSlot from
 * screen metrics and config, and on render success places the ad view in a RelativeLayout with a
 * bottom logo bar over android.R.id.content. splashContainer, csjSplashAd and splashPromise are
 * shared by the load, show, close and clear paths. Every ending path resolves the stored promise
 * with null and clears it, while success or failure reaches JS only through the onSplash* events.
 */
package expo.modules.csj

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot

import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

import java.net.URL

/**
 * Holds at most one splash at a time: each field below is overwritten by the next load or show and
 * set back to null when the splash ends.
 */
class ReactNativeCsjModule : Module() {
    /**
     * The overlay RelativeLayout added to the Activity's content view by showSplashAd, kept so
     * removeSplashAdView can detach it later.
     */
    private var splashContainer: ViewGroup? = null
    /**
     * Set only after render success; destroyed and cleared on close or in clearSplashAd.
     */
    private var csjSplashAd: CSJSplashAd? = null
    /**
     * The pending loadSplashAd promise, resolved with null by whichever end path runs first and
     * then nulled so it is settled only once.
     */
    private var splashPromise: Promise? = null

  /**
   * Events are sent through sendEvent from the listener callbacks below, so JS must subscribe to
   * them to learn whether a splash loaded, failed or was skipped.
   */
  override fun definition() = ModuleDefinition {
    Name("ReactNativeCsj")

    // 定义事件
    Events("onSplashLoadSuccess", "onSplashLoadFail", "onSplashDidClose")

    // 主要的SDK初始化方法 - 一步完成配置和初始化
    AsyncFunction("start") { config: Map<String, Any?>, promise: Promise ->
      println("[CSJ] 🔧 开始配置化初始化穿山甲聚合SDK")

      // The application context is used rather than an Activity, so SDK init does not hold a
      // screen; it is null when React has no context yet.
      val context = appContext.reactContext?.applicationContext
      if (context != null) {
        initMediationAdSdkWithConfig(context, config, promise)
      } else {
        // Rejects straight away; SDK init is only attempted with a context.
        promise.reject("CONTEXT_ERROR", "无法获取应用上下文", null)
      }
    }

    // 开屏广告加载方法
    AsyncFunction("loadSplashAd") { config: Map<String, Any?>, promise: Promise ->
      println("[CSJ] 🚀 开始加载开屏广告，slotId: ${config["slotId"] as? String ?: ""}")
      // Hands off to the private overload, which returns before the ad is shown and keeps the
      // promise for later.
      loadSplashAd(config, promise)
    }

    // 清理开屏广告资源
    Function("clearSplashAd") {
      // Runs synchronously. It settles a pending loadSplashAd promise; when no splash is shown, it
      // only clears null references.
      clearSplashAd()
    }

    // 自定义视图
    View(ReactNativeCsjView::class) {
      Prop("url") { view: ReactNativeCsjView, url: URL ->
        view.setUrl(url)
      }

      Events("onLoad")
    }
  }

  /**
   * 构建AdSlot配置
   */
  private fun buildSplashAdSlot(config: Map<String, Any?>): AdSlot {
    // A missing or non-string slotId throws here, after loadSplashAd has already stored its
    // promise.
    val slotId = config["slotId"] as? String ?: throw IllegalArgumentException("slotId is required")

    // 获取屏幕尺寸
    val activity: Activity? = appContext.activityProvider?.currentActivity
    // Without an Activity the system display metrics are used and the navigation bar is taken as 0
    // below.
    val displayMetrics = activity?.resources?.displayMetrics ?: android.content.res.Resources.getSystem().displayMetrics
    val width = displayMetrics.widthPixels
    val height = displayMetrics.heightPixels
    val density = displayMetrics.density

    // 计算最佳尺寸
    // 获取底部导航栏高度，避免广告图片被遮挡
    val navigationBarHeightPx = if (activity != null) getNavigationBarHeightPx(activity) else 0
    println("[CSJ] 📐 屏幕尺寸信息: ${width}x${height}, density: $density, navBar: $navigationBarHeightPx")

    // Android平台特定配置
    val androidConfig = config["android"] as? Map<String, Any?>
    val imageSize = androidConfig?.get("imageAcceptedSize") as? Map<String, Any?>

    // 默认预留底部 100dp 及导航栏高度
    val reservedBottomDp = 100
    // With density 3, the 100dp reserve is 300px.
    val reservedBottomPx = (reservedBottomDp * density).toInt()

    var imageWidth = (imageSize?.get("width") as? Number)?.toInt() ?: width
    // Example with a 1080x2400 screen, density 3 and a 144px navigation bar: height defaults to
    // 2400 - 300 - 144 = 1956px; coerceAtLeast keeps a small screen from giving a negative size.
    // Explicit width or height from config replaces each default on its own.
    var imageHeight = (imageSize?.get("height") as? Number)?.toInt() ?: (height - reservedBottomPx - navigationBarHeightPx).coerceAtLeast(0)
    println("[CSJ] 🖼️ 图片尺寸设置: ${imageWidth}x${imageHeight} (px)")

    val expressSize = androidConfig?.get("expressViewAcceptedSize") as? Map<String, Any?>
    val expressWidth = (expressSize?.get("width") as? Number)?.toFloat() ?: (width / density)
    // Express sizes are in dp, so the pixel defaults are divided by density: the same screen gives
    // 1080/3 = 360 wide and (2400 - 144)/3 = 752 high.
    val expressHeight = (expressSize?.get("height") as? Number)?.toFloat() ?: ((height - navigationBarHeightPx) / density)
    println("[CSJ] 📱 Express视图尺寸设置: ${expressWidth}x${expressHeight} (dp)")

    // adLoadType 枚举 (int) 转 TTAdLoadType
    val adLoadTypeInt = (androidConfig?.get("adLoadType") as? Number)?.toInt() ?: 1 // 1 PRELOAD 默认
    // Only 0 chooses LOAD; 1, any other number and a missing value all give PRELOAD.
    val adLoadType = when (adLoadTypeInt) {
      0 -> TTAdLoadType.LOAD
      1 -> TTAdLoadType.PRELOAD
      else -> TTAdLoadType.PRELOAD
    }

    println("[CSJ] 🎯 最终AdSlot配置:")
    println("[CSJ] 📝 SlotId: $slotId")
    println("[CSJ] 🖼️ 图片尺寸: ${imageWidth}x${imageHeight} px")
    println("[CSJ] 📱 Express尺寸: ${expressWidth}x${expressHeight} dp")
    println("[CSJ] 🔄 加载类型: $adLoadType")

    // The mediation extra asks the SDK to include the ad network's load error detail.
    return AdSlot.Builder()
      .setCodeId(slotId)
      .setImageAcceptedSize(imageWidth, imageHeight)
      .setExpressViewAcceptedSize(expressWidth, expressHeight)
      .setAdLoadType(adLoadType)
      .setMediationAdSlot(
        MediationAdSlot.Builder()
          .setExtraObject("show_adn_load_error_detail", true)
          .build()
      )
      .build()
  }

  /**
   * 加载开屏广告
   */
  private fun loadSplashAd(config: Map<String, Any?>, promise: Promise) {
    // 保存promise，在广告关闭事件中使用
    splashPromise = promise

    // Read here only for logging; buildSplashAdSlot reads slotId again and is the one that
    // enforces it.
    val slotId = config["slotId"] as? String ?: ""
    println("[CSJ] 🚀 开始加载开屏广告，slotId: $slotId")

    val activity = appContext.activityProvider?.currentActivity

    // Failure here is reported by event and the promise still resolves with null, so JS callers
    // never see a rejection from this method.
    if (activity == null) {
      println("[CSJ] ❌ 无法获取当前Activity")
      sendEvent("onSplashLoadFail", mapOf("error" to "无法获取当前Activity"))
      splashPromise?.resolve(null)
      splashPromise = null
      return
    }

    // 构建广告配置
    val adSlot = buildSplashAdSlot(config)
    println("[CSJ] 📝 创建 AdSlot，设置 ID: $slotId")

    // 获取超时时间
    val timeout = (config["timeout"] as? Number)?.toInt() ?: 3000

    // 创建广告加载管理器
    val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
    // The SDK calls back in two stages: load success or failure, then render success or failure,
    // and only render success leads to showing the ad.
    mTTAdNative.loadSplashAd(
      adSlot,
      object : TTAdNative.CSJSplashAdListener {
        // The promise from loadSplashAd stays pending after a successful load. It resolves only on
        // close, on clearSplashAd or on a failure, so awaiting JS resumes when the splash ends.
        override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
          println("[CSJ] 🎉 开屏广告加载成功！")
          // The promise is left pending here; only the render or close callbacks end it.
          sendEvent("onSplashLoadSuccess", emptyMap())
          println("[CSJ] 📡 已发送 onSplashLoadSuccess 事件到 JS")
          // 注意：这里还没结束promise，等广告关闭时才结束
        }

        override fun onSplashLoadFail(error: CSJAdError?) {
          println("[CSJ] ❌ 开屏广告加载失败！")
          println("[CSJ] 📝 错误信息: ${error?.msg ?: "Unknown error"}")
          println("[CSJ] 🔍 错误代码: ${error?.code ?: -1}")

          sendEvent("onSplashLoadFail", mapOf("error" to (error?.msg ?: "Unknown error")))
          println("[CSJ] 📡 已发送 onSplashLoadFail 事件到 JS")

          // 加载失败时直接结束promise
          splashPromise?.resolve(null)
          // Nulling after resolve keeps a later clearSplashAd from resolving the same promise a
          // second time.
          splashPromise = null
        }

        // The close listener is attached before the view is shown, so a close during display
        // always finds the handlers in place.
        override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
          println("[CSJ] 🎨 开屏广告渲染成功！")

          // 保存广告对象
          csjSplashAd = ad

          // 设置广告监听器
          setupSplashAdListener(ad)

          // 显示广告
          showSplashAd(ad, config)
        }

        override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
          println("[CSJ] ❌ 开屏广告渲染失败！")
          println("[CSJ] 📝 错误信息: ${error?.msg ?: "Unknown error"}")

          // A render failure is sent under the same onSplashLoadFail event, with its message
          // prefixed so JS can tell the two apart.
          sendEvent("onSplashLoadFail", mapOf("error" to "渲染失败: ${error?.msg ?: "Unknown error"}"))
          splashPromise?.resolve(null)
          splashPromise = null
        }
      },
      timeout
    )
  }

  /**
   * 设置开屏广告监听器
   */
  private fun setupSplashAdListener(ad: CSJSplashAd?) {
    // The listener is only attached when ad is non-null; the show path then fails on its own null
    // check.
    ad?.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
      override fun onSplashAdShow(csjSplashAd: CSJSplashAd?) {
        println("[CSJ] 📺 开屏广告已展示")

        // 获取展示信息（用于竞价统计）
        csjSplashAd?.mediationManager?.showEcpm?.let { ecpm ->
          println("[CSJ] 💰 广告展示信息 - 价格: ${ecpm.ecpm}, SDK: ${ecpm.sdkName}, SlotID: ${ecpm.slotId}")
        }
      }

      override fun onSplashAdClick(csjSplashAd: CSJSplashAd?) {
        println("[CSJ] 👆 开屏广告被点击")
      }

      // closeType 1 marks a user skip and is the only value that sends skipped = true; 2
      // (countdown end), 3 and unknown values all send false.
      override fun onSplashAdClose(csjSplashAd: CSJSplashAd?, closeType: Int) {
        println("[CSJ] 🚫 开屏广告被关闭")

        // 根据关闭类型记录日志
        val skipped = when (closeType) {
          1 -> {
            println("[CSJ] ⏭️ 开屏广告点击跳过")
            true
          }
          2 -> {
            println("[CSJ] ⏰ 开屏广告倒计时结束")
            false
          }
          3 -> {
            println("[CSJ] 🔗 点击跳转")
            false
          }
          else -> false
        }

        // 第一步：先移除广告视图
        removeSplashAdView()

        // 第二步：在移除视图后清理广告资源
        this@ReactNativeCsjModule.csjSplashAd?.mediationManager?.destroy()
        // The ad is destroyed through the module field, not the callback argument, so the object
        // stored at render success is the one released.
        this@ReactNativeCsjModule.csjSplashAd = null
        println("[CSJ] 🗑️ 已销毁广告对象")

        // 第三步：发送事件通知JS
        sendEvent("onSplashDidClose", mapOf(
          "skipped" to skipped
        ))
        // The event goes out after the view removal has been requested, followed by the promise
        // resolution.
        println("[CSJ] 📡 已发送 onSplashDidClose 事件到 JS")

        // 第四步：结束promise
        splashPromise?.resolve(null)
        splashPromise = null
      }
    })
  }

  /**
   * 显示开屏广告
   */
  private fun showSplashAd(ad: CSJSplashAd?, config: Map<String, Any?>) {
    println("[CSJ] 🔍 正在查找当前 Activity...")
    val activity: Activity? = appContext.activityProvider?.currentActivity

    // A finishing Activity would be torn down with the overlay attached, so the ad is released
    // through clearSplashAd instead.
    if (activity == null || activity.isFinishing) {
      println("[CSJ] ❌ Activity不可用或正在销毁")
      sendEvent("onSplashLoadFail", mapOf("error" to "Activity不可用"))
      clearSplashAd()
      return
    }

    println("[CSJ] ✅ 找到 Activity: $activity")

    val splashView = ad?.splashView
    if (splashView == null) {
      println("[CSJ] ❌ 无法获取 splashView")
      sendEvent("onSplashLoadFail", mapOf("error" to "无法获取 splashView"))
      clearSplashAd()
      return
    }

    // The overlay is attached to the content frame, above the React root already inside it.
    val rootView = activity.findViewById<ViewGroup>(android.R.id.content)

    // 创建开屏广告容器
    splashContainer = RelativeLayout(activity).apply {
      setBackgroundColor(Color.WHITE)
      // A clickable container consumes touches that land on it, so taps do not reach the React
      // views underneath; the high elevation draws it above lower-elevation siblings.
      isClickable = true
      isFocusable = true
      elevation = 1000f
    }

    // 确保广告视图没有父容器，避免重复添加
    removeFromParent(splashView)
    println("[CSJ] 🔄 已移除广告视图的父容器引用")

    // 添加底部Logo区域
    val btnLayoutId = View.generateViewId()
    val logoHeightDp = 100

    // 动态计算底部Logo区域的高度，包含虚拟导航栏
    val density = activity.resources.displayMetrics.density
    val btnLayoutHeightPx = (logoHeightDp * density).toInt()
    val navigationBarHeight = getNavigationBarHeightPx(activity)
    // With density 3 and a 144px navigation bar the bar is 300 + 144 = 444px tall; the bottom
    // padding set below keeps the logo in the upper 300px, clear of the navigation bar.
    val totalBtnHeight = btnLayoutHeightPx + navigationBarHeight

    val linearLayout = LinearLayout(activity).apply {
      id = btnLayoutId
      setBackgroundColor(Color.WHITE)
      orientation = LinearLayout.HORIZONTAL
      gravity = android.view.Gravity.CENTER

      // 给整个布局添加底部内边距，为虚拟导航栏留出空间
      setPadding(0, 0, 0, navigationBarHeight)

      // 添加 Logo (50dp x 50dp)
      val imageView = ImageView(activity).apply {
        // getIdentifier returns 0 when the drawable is absent; then the launcher mipmap is tried,
        // and if that is also 0 the image stays empty.
        val resourceId = activity.resources.getIdentifier("splash_logo", "drawable", activity.packageName)
        if (resourceId != 0) {
          setImageResource(resourceId)
        } else {
          // 如果没有自定义 logo，使用应用图标作为降级方案
          val appIconId = activity.resources.getIdentifier("ic_launcher", "mipmap", activity.packageName)
          if (appIconId != 0) {
            setImageResource(appIconId)
          }
        }
        scaleType = ImageView.ScaleType.FIT_CENTER
      }

      // Logo 大小为 50dp x 50dp
      val logoSize = (50 * density).toInt()
      val logoParams = LinearLayout.LayoutParams(logoSize, logoSize)
      addView(imageView, logoParams)

      // 添加应用名称
      val textLayout = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        gravity = android.view.Gravity.CENTER_VERTICAL
      }
      val textLayoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      ).apply {
        leftMargin = (12 * density).toInt()
      }

      val logoTextView = TextView(activity).apply {
        // The name comes from the loadSplashAd config, not from start, and falls back to a fixed
        // placeholder.
        val appName = config["appName"] as? String ?: "示例应用"
        text = appName
        textSize = 21f
        setTextColor(Color.parseColor("#171717"));
        includeFontPadding = false;
      }
      textLayout.addView(logoTextView)
      addView(textLayout, textLayoutParams)
    }

    // 将广告视图和Logo区域添加到容器
    val relativeParams = RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      totalBtnHeight
    ).apply {
      // The logo bar is pinned to the bottom, and the ad view fills whatever height remains above
      // it.
      addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    }
    splashContainer?.addView(linearLayout, relativeParams)

    val adParams = RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    ).apply {
      addRule(RelativeLayout.ABOVE, btnLayoutId)
    }
    splashContainer?.addView(splashView, adParams)

    // 添加到根视图
    val containerParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
    // If the content view is not found the container is not attached, though splashContainer still
    // points to it for later cleanup.
    rootView?.addView(splashContainer, containerParams)

    println("[CSJ] 📱 已创建专门广告容器并添加开屏广告视图及底部Logo")
  }

  /**
   * 从父容器中移除视图
   */
  private fun removeFromParent(view: View) {
    // Exceptions are logged and swallowed so a failed detach does not stop the show path.
    try {
      val parent = view.parent
      if (parent is ViewGroup) {
        parent.removeView(view)
      }
      println("[CSJ] ✅ 已移除视图的父容器引用")
    } catch (e: Exception) {
      println("[CSJ] ⚠️ 移除父容器引用时发生异常: ${e.message}")
    }
  }

  /**
   * 获取底部虚拟导航栏高度（px）。
   * 优先使用 WindowInsets API 动态获取，失败则回退到资源系统。
   */
  private fun getNavigationBarHeightPx(activity: Activity): Int {
    // 优先使用 WindowInsets
    val decorView = activity.window?.decorView
    // Root insets are null until the decor view is attached, which makes the resource lookup the
    // fallback.
    if (decorView != null) {
      val rootInsets = ViewCompat.getRootWindowInsets(decorView)
      if (rootInsets != null) {
        val insets = rootInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // Only the bottom inset is used, so a navigation bar on the side yields 0.
        return insets.bottom
      }
    }
    // 回退到系统资源
    val resId = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    // resId is 0 when the platform has no such dimension, and then no height is reserved.
    return if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
  }

  /**
   * 移除开屏广告视图（不销毁广告对象）
   */
  private fun removeSplashAdView() {
    println("[CSJ] 🗑️ 开始移除开屏广告视图")

    try {
      // 只负责从Activity视图层级中移除广告容器
      splashContainer?.let { container ->
        val parent = container.parent
        // Only a container that is still attached is detached; a container that was never added is
        // just dropped.
        if (parent is ViewGroup) {
          // clearSplashAd runs off the UI thread, so the removal goes to the Activity's UI thread.
          (container.context as Activity).runOnUiThread { parent.removeView(container) }
        }
        println("[CSJ] ✅ 已从Activity根视图中移除广告容器")
      }
      // The reference is cleared at once, before the posted removal runs, so a second call does
      // nothing.
      splashContainer = null

      println("[CSJ] ✅ 已清理容器引用")
    } catch (e: Exception) {
      println("[CSJ] ❌ 移除广告视图时发生异常: ${e.message}")
    }
  }

  /**
   * 清理开屏广告资源
   */
  private fun clearSplashAd() {
    println("[CSJ] 🧹 开始清理开屏广告资源")

    try {
      // 先移除广告视图
      removeSplashAdView()

      // 销毁广告对象资源
      csjSplashAd?.let { ad ->
        if (ad.mediationManager != null) {
          // destroy is called only when the ad still has a mediationManager.
          ad.mediationManager?.destroy()
          println("[CSJ] 🗑️ 已调用 mediationManager.destroy()")
        }
      }
      csjSplashAd = null
      // The ad ends without a close callback, so the pending loadSplashAd promise is settled here.
      splashPromise?.resolve(null)
      // Reached from the JS clearSplashAd call and from the show-path failures; any exception is
      // logged, not thrown.
      splashPromise = null

      println("[CSJ] ✅ 开屏广告资源清理完成")
    } catch (e: Exception) {
      println("[CSJ] ❌ 清理广告资源时发生异常: ${e.message}")
    }
  }

  /**
   * 一步完成配置和初始化穿山甲聚合SDK
   */
  private fun initMediationAdSdkWithConfig(context: Context, config: Map<String, Any?>, promise: Promise) {
    try {
      // 解析配置参数
      val appId = config["appId"] as? String ?: ""
      val appName = config["appName"] as? String
      // debug and useMediation default to true when absent or not booleans; appId defaults to an
      // empty string.
      val debug = config["debug"] as? Boolean ?: true
      val useMediation = config["useMediation"] as? Boolean ?: true

      // 解析Android平台特定配置
      val androidConfig = config["android"] as? Map<String, Any?>
      // Any number is accepted, as JS numbers arrive as Double; anything else gives 0.
      val themeStatus = (androidConfig?.get("themeStatus") as? Number)?.toInt() ?: 0
      val supportMultiProcess = androidConfig?.get("supportMultiProcess") as? Boolean ?: false
      val customController = androidConfig?.get("customController") as? Map<String, Boolean>

      println("[CSJ] 📋 配置参数: appId=$appId, appName=$appName, debug=$debug, useMediation=$useMediation")
      println("[CSJ] 📋 Android配置: themeStatus=$themeStatus, supportMultiProcess=$supportMultiProcess")

      // 使用解析的配置参数初始化SDK
      TTAdSdk.init(context, buildConfigWithParams(context, appId, appName, debug, useMediation, themeStatus, supportMultiProcess, customController))
      // The promise is settled asynchronously from this callback, not when start returns.
      TTAdSdk.start(object : TTAdSdk.Callback {
          override fun success() {
              println("[CSJ] 🎉 SDK初始化成功！")
              promise.resolve(true)
          }

          override fun fail(code: Int, msg: String?) {
              println("[CSJ] ❌ SDK初始化失败！错误码: $code, 信息: ${msg ?: "Unknown error"}")
              // 以错误码作为 reject 的 code
              promise.reject("$code", msg ?: "Unknown error", null)
          }
      })
    } catch (e: Exception) {
      // Covers exceptions thrown while parsing config or calling init and start synchronously;
      // callback failures take the reject above instead.
      promise.reject("CONFIG_ERROR", "配置解析错误: ${e.message}", e)
      println("[CSJ] ❌ 配置解析错误: ${e.message}")
    }
  }

  /**
   * 使用解析的参数构建AdConfig
   */
  private fun buildConfigWithParams(
    context: Context,
    appId: String,
    appName: String?,
    debug: Boolean,
    useMediation: Boolean,
    themeStatus: Int,
    supportMultiProcess: Boolean,
    customController: Map<String, Boolean>?
  ): TTAdConfig {
    // A null appName is replaced by a fixed fallback before it reaches the builder.
    return TTAdConfig
      .Builder()
      .appId(appId)
      .appName(appName ?: "示例应用测试")
      .useMediation(useMediation)
      .debug(debug)
      .themeStatus(themeStatus)
      .supportMultiProcess(supportMultiProcess)
      .customController(getTTCustomControllerWithParams(customController))
      .build()
  }

  /**
   * 使用解析的参数获取TTCustomController
   */
  private fun getTTCustomControllerWithParams(customController: Map<String, Boolean>?): TTCustomController {
    // Each permission query reads its flag from the JS map when the SDK asks for it; a missing map
    // or key gives true.
    return object : TTCustomController() {
      override fun isCanUseLocation(): Boolean {
        return customController?.get("isCanUseLocation") ?: true
      }

      override fun isCanUsePhoneState(): Boolean {
        return customController?.get("isCanUsePhoneState") ?: true
      }

      override fun isCanUseWifiState(): Boolean {
        return customController?.get("isCanUseWifiState") ?: true
      }

      override fun isCanUseWriteExternal(): Boolean {
        return customController?.get("isCanUseWriteExternal") ?: true
      }
    }
  }
}
