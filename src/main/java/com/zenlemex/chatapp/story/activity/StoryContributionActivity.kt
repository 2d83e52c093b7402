/*
 * Shows the story contribution screen: initBeforeCreate reads a StoryListBean.ConfigDTO from the
 * launching intent, and initWidgets then fills colored text built from it, so the config must be
 * read before the widgets are set up. The contribute button opens StoryEditActivity for a result.
 * When that result is RESULT_OK, this screen returns RESULT_OK to its own caller and closes, so a
 * finished edit also ends the contribution flow.
 */
package com.zenlemex.chatapp.story.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.chunlian.jiaoyou.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.story.model.StoryListBean
import tv.zenlemex.core.util.AppUtils

class StoryContributionActivity : BaseMFragmentActivity() {

    private var configDTO: StoryListBean.ConfigDTO? = null
    /**
     * Matched in onActivityResult so that only the result from StoryEditActivity closes this
     * screen.
     */
    private val editRequestCode = 100
    override fun setEventsListeners() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_story_contribution
    }

    override fun initBeforeCreate() {
        super.initBeforeCreate()
        val bundle: Bundle? = intent.extras
        // Without a "config" extra this stays null, and initWidgets then skips every text setup inside the
        // let block.
        configDTO = bundle?.get("config") as StoryListBean.ConfigDTO?
    }

    override fun initWidgets() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvContribute).setOnClickListener {
            // Returns early when AppUtils.isFastClick reports a fast click, so rapid repeated taps
            // do not start the editor again.
            if (AppUtils.isFastClick()) {
                return@setOnClickListener
            } else {
                startActivityForResult(
                    Intent(this, StoryEditActivity::class.java),
                    editRequestCode
                )
            }
        }
        configDTO?.let { configDTO ->
            val nameText =
                SpannableString(AppUtils.getString(R.string.story_contribute_beloved) + UserInfoConfig.getInstance().nickname)
            // The span starts at the length of the prefix string, so only the nickname gets
            // colored; a 4-character prefix plus a 3-character nickname gives a span from 4 to 7.
            nameText.setSpan(
                ForegroundColorSpan(AppUtils.getColor(R.color.color_db9454)),
                AppUtils.getString(R.string.story_contribute_beloved).length,
                nameText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvName).setText(nameText)

            // The day count is kept as a string because it is used twice: formatted into the
            // content text, then searched for to place a span.
            val day = configDTO.regDays.toString()
            val contentText =
                SpannableString(configDTO.regDate + AppUtils.formatString(R.string.story_contribute_content, day))
            // Colors the registration date, which opens the content string and runs from 0 to
            // regDate.length.
            contentText.setSpan(
                ForegroundColorSpan(AppUtils.getColor(R.color.color_db9454)),
                0,
                configDTO.regDate.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // the day count is searched after the date so digits of the date are not matched
            contentText.setSpan(
                ForegroundColorSpan(AppUtils.getColor(R.color.color_db9454)),
                contentText.indexOf(day, configDTO.regDate.length),
                contentText.indexOf(day, configDTO.regDate.length) + day.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            findViewById<TextView>(R.id.tvContent).setText(contentText)

            // highlight the reward inside the tips when it is part of them
            val index = configDTO.tips.indexOf(configDTO.reward)
            // indexOf gives -1 when reward does not occur in tips. For tips "Win 50 coins" and
            // reward "50", index is 4 and both spans cover 4 to 6.
            if (index != -1) {
                val rewardText = SpannableString(configDTO.tips)
                rewardText.setSpan(
                    ForegroundColorSpan(AppUtils.getColor(R.color.color_7166f9)),
                    index,
                    index + configDTO.reward.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The second argument, true, makes 17 a dip value, so the reward text size scales
                // with screen density.
                rewardText.setSpan(
                    AbsoluteSizeSpan(17, true), index, index + configDTO.reward.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.tvReward).setText(rewardText)
            } else {
                // Without a match, the tips are shown as plain text with no styling.
                findViewById<TextView>(R.id.tvReward).setText(configDTO.tips)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A canceled or failed edit leaves the user on this screen; only RESULT_OK passes the
        // result back and closes it.
        if (requestCode == editRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
