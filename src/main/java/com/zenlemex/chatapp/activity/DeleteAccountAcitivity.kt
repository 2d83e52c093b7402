/*
 * Shows the account-deletion confirmation screen, with a styled description and a delete button
 * that does nothing while a once-per-second countdown runs. initData starts a Timer whose
 * background task decrements secondsLeft and posts UI updates through viewHandler. When the count
 * reaches zero, the task restyles the button, cancels the timer and installs the listener that
 * opens VerifyDeleteAccountActivity. onDestroy cancels the timer so ticks stop with the screen.
 * The description joins several colored string resources, and check mode decides which fragments
 * appear.
 */
package com.zenlemex.chatapp.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.chunlian.jiaoyou.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.zenlemex.chatapp.ResourceIds
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.JvmStatic

/**
 * 注销账户/删除帐号-确认注销（倒计时）页面
 */
class DeleteAccountAcitivity : BaseMFragmentActivity() {
    /**
     * Ticks start at once, so the first tick makes this 14 and the label starts at "(14s)". The
     * fifteenth tick, about 14 seconds in, reaches 0 and unlocks the button.
     */
    var secondsLeft = 15
    /**
     * This is assigned only in initData, and onDestroy relies on that having run.
     */
    lateinit var timer: Timer

    companion object {
        /**
         * A context that is an Application has no task of its own, so the intent gets
         * FLAG_ACTIVITY_NEW_TASK in that case.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, DeleteAccountAcitivity::class.java)
            if (context is Application) {
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_delete_account
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(ResourceIds.Id.rlBack).setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Taps are blocked until the countdown ends; setting a click listener later makes the
        // button clickable again.
        findViewById<Button>(ResourceIds.Id.btnDeleteAccount).isClickable = false
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                secondsLeft--
                viewHandler.post {
                    if (secondsLeft <= 0) {
                        findViewById<Button>(ResourceIds.Id.btnDeleteAccount)?.setBackgroundResource(R.drawable.btn_delete_account)
                        findViewById<Button>(ResourceIds.Id.btnDeleteAccount)?.text = getString(R.string.delete_account)
                        // Cancelling stops further ticks, so the listener and button style are set
                        // at the end of the countdown rather than on every later second.
                        timer.cancel()
                        findViewById<Button>(ResourceIds.Id.btnDeleteAccount)?.setOnClickListener {
                            VerifyDeleteAccountActivity.start(this@DeleteAccountAcitivity)
                        }
                    } else {
                        findViewById<Button>(ResourceIds.Id.btnDeleteAccount)?.text = "${getString(R.string.delete_account)}(${secondsLeft}s)"
                    }
                }
            }
        }, 0, 1000)
    }

    override fun initWidgets() {
        findViewById<TextView>(ResourceIds.Id.tvTitle).setText(R.string.delete_account)
        findViewById<TextView>(ResourceIds.Id.tvDesContent).text = buildDescription()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    private fun buildColoredText(@StringRes textId: Int, @ColorRes colorId: Int): SpannableStringBuilder {
        val spannableString = SpannableStringBuilder(getString(textId))
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps this color from spreading over text appended later, so
        // each appended part keeps its own color.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, colorId)), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Parts follow a fixed order: bold part1, part2 with part3 or part3_1, part4, part5, part6
     * with part7 outside check mode, part8, part9.
     */
    private fun buildDescription(): SpannableStringBuilder {
        val part1 = buildColoredText(R.string.unsubscribe_account_des_part1, R.color.color_333333).also { it.setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        val part2 = buildColoredText(R.string.unsubscribe_account_des_part2, R.color.color_333333).apply {
            //判断是否为送审模式
            if (AppConfig.getInstance().isCheckMode) {
                append(buildColoredText(R.string.unsubscribe_account_des_part3_1, R.color.color_fa5644))
            } else {
                append(buildColoredText(R.string.unsubscribe_account_des_part3, R.color.color_fa5644))
            }
        }

        val part4 = buildColoredText(R.string.unsubscribe_account_des_part4, R.color.color_333333)
        val part5 = buildColoredText(R.string.unsubscribe_account_des_part5, R.color.color_fa5644)
        val part6 = buildColoredText(R.string.unsubscribe_account_des_part6, R.color.color_999999).apply {
            //判断是否为送审模式
            if (!AppConfig.getInstance().isCheckMode) {
                append(buildColoredText(R.string.unsubscribe_account_des_part7, R.color.color_fa5644))
            }
        }

        val part8 = buildColoredText(R.string.unsubscribe_account_des_part8, R.color.color_999999)
        val part9 = buildColoredText(R.string.unsubscribe_account_des_part9, R.color.color_333333)
        // Everything is appended into part1, whose bold span is exclusive, so only part1's own
        // text is bold.
        return part1.append(part2).append(part4).append(part5).append(part6).append(part8).append(part9)
    }
}
