/*
 * Checks whether the given permissions are all granted and, if any is missing, shows a
 * non-cancelable confirmation dialog with the caller's message. It never requests permissions
 * itself. onPermissionCanRequest runs either at once, when everything is granted, or when the user
 * confirms, and the caller then makes the real request. The vararg and lambda variants convert
 * their arguments to a list and forward to the main method. The lambda variant handles only the
 * confirm path.
 */
package com.gj.basemodule.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.gj.basemodule.AppResources
import com.gj.basemodule.BaseApp
import com.gj.basemodule.ui.dialog.NoticeDialog

/**
 * 权限申请提示工具类
 * 对判断权限和申请前提示的二次封装，可以直接调用。
 */
object PermissionHelper {

    /**
     * 申请权限回调
     */
    abstract class PermissionCallback {
        /**
         * 权限可以申请
         */
        abstract fun onPermissionCanRequest()

        /**
         * 用户拒绝提示
         */
        open fun onNoticeDenied() {}

        /**
         * 对话框销毁时回调
         */
        open fun dismiss() {}
    }

    /**
     * 检查权限，未全部授予时显示提示对话框
     * @param context 上下文
     * @param noticeContent 提示内容
     * @param callback 回调
     * @param permissions 权限列表
     */
    @JvmStatic
    fun requestPermissionsWithNotice(
        context: Context?,
        noticeContent: CharSequence,
        callback: PermissionCallback,
        permissions: List<String>
    ) {
        // With no context, nothing is shown and no callback runs.
        if (context == null) {
            return
        }
        // An empty permission list counts as all granted, so the callback fires right away.
        val allGranted = permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted) {
            callback.onPermissionCanRequest()
            return
        }

        // A non-Activity context, such as the application, cannot host a dialog, so the current
        // activity reference is used. If that is gone, the method returns without calling back.
        val activity = if (context is Activity) context else BaseApp.getCurrentActivityRef().get()
        if (activity == null) {
            return
        }
        val dialog = NoticeDialog.ConfirmDialogBuilder(activity)
            .setCancelable(false)
            .setTitle(AppResources.StringResources.title)
            .setMessage(noticeContent)
            .setPositiveButton(AppResources.StringResources.positive)
            .setNegativeButton(AppResources.StringResources.negative)
            .setPositiveListener { callback.onPermissionCanRequest() }
            .setNegativeListener { callback.onNoticeDenied() }
            .create()
        dialog.show()
        // callback.dismiss runs whenever the dialog is dismissed, in addition to the button
        // callbacks.
        dialog.setOnDismissListener { callback.dismiss() }
    }

    /**
     * 检查权限，未全部授予时显示提示对话框（可变参数版本）
     * @param context 上下文
     * @param noticeContent 提示内容
     * @param callback 回调
     * @param permissions 权限数组
     */
    @JvmStatic
    fun requestPermissionsWithNoticeVarargs(
        context: Context?,
        noticeContent: CharSequence,
        callback: PermissionCallback,
        vararg permissions: String
    ) {
        requestPermissionsWithNotice(context, noticeContent, callback, permissions.toList())
    }

    /**
     * 检查权限，未全部授予时显示提示对话框（简化版本）
     * @param context 上下文
     * @param noticeContent 提示内容
     * @param permissions 权限数组
     * @param callback 可以申请权限时回调
     */
    @JvmStatic
    fun requestPermissionsThen(
        context: Context,
        noticeContent: CharSequence,
        permissions: Array<String>,
        callback: () -> Unit
    ) {
        requestPermissionsWithNotice(
            context,
            noticeContent,
            object : PermissionCallback() {
                override fun onPermissionCanRequest() {
                    // Decline and dismissal use the base class's empty defaults.
                    callback()
                }
            },
            permissions.toList()
        )
    }
}
