/*
 * Hosts the Flutter UI, adds a splash-screen exit animation and a notification-clearing channel.
 * onCreate installs the AndroidX splash screen before super.onCreate and then registers a fade-out
 * exit on Android 12 and later. configureFlutterEngine registers a method channel so Dart can
 * clear the app's posted notifications.
 */
package com.obrezo.oopz

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    /**
     * Assigned in onCreate before setupSplashExitAnimation reads it, so that call must stay after
     * installSplashScreen.
     */
    private lateinit var splashScreen: SplashScreen
    /**
     * Dart must call with this exact channel name, or its calls never reach the handler below.
     */
    private val notificationChannelName = "com.obrezo.oopz/notification"
    override fun onCreate(savedInstanceState: Bundle?) {
        // 在 super.onCreate 之前安装闪屏
        splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        // 设置闪屏退出动画 (Android 12+)
        setupSplashExitAnimation()
    }

    private fun setupSplashExitAnimation() {
        // The exit listener is registered only on API 31 and above; on older versions no custom
        // exit animation runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen.setOnExitAnimationListener { splashScreenView ->
                fadeOutSplashScreen(splashScreenView)
            }
        }
    }

    private fun fadeOutSplashScreen(splashScreenView: SplashScreenViewProvider) {
        val fadeOut = ObjectAnimator.ofFloat(
            splashScreenView.view,
            View.ALPHA,
            1f,
            0f
        )
        // The view's alpha goes from 1 to 0 over 400 ms.
        fadeOut.duration = 400
        fadeOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The splash view is removed only after the fade ends; removing it earlier would
                // cut the fade short.
                splashScreenView.remove()
            }
        })
        fadeOut.start()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // 设置通知清除 channel
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            notificationChannelName
        ).setMethodCallHandler { call, result ->
            when (call.method) {
                "clearAllNotifications" -> {
                    // Dart gets a null success after the cancel; any other method name gets
                    // notImplemented.
                    cancelAllNotifications()
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }

    private fun cancelAllNotifications() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // cancelAll removes only notifications posted by this app.
        notificationManager.cancelAll()
    }
}
