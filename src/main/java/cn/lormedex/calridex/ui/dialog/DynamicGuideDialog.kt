/*
 * Shows a centered guide dialog, 285 dp wide with height wrapping its content, offering
 * real-person verification. initViews binds two buttons: the close icon only dismisses, while the
 * verify button runs onVerifyClick and then dismisses.
 */
package cn.lormedex.calridex.ui.dialog

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.util.log.AppLog
import com.gj.basemodule.R
import com.gj.basemodule.ui.dialog.AbstractDialog
import com.scwang.smartrefresh.layout.util.DensityUtil
import sdk.auth.person.RealPersonAuth
import tv.zenlemex.core.util.AppUtils

class DynamicGuideDialog : AbstractDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_dynamic_guide
    }

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2px( 285f)
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun initViews() {
        super.initViews()

        // view is nullable here, so if the fragment has no view yet neither click listener is
        // bound.
        view?.apply {
            findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                dismiss()
            }

            findViewById<TextView>(R.id.tvVerify).setOnClickListener {
                onVerifyClick()
                dismiss()
            }
        }

    }

    /**
     * Logs the tap, then starts real-person verification only when AppUtils.isFastDoubleClick() returns
     * false, so a rapid second tap is ignored. The dialog is dismissed either way.
     */
    private fun onVerifyClick() {
        AppLog.info("DynamicGuideDialog", "点击真人认证")
        if (!AppUtils.isFastDoubleClick()) {
            RealPersonAuth.start()
        }
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        /**
         * Builds a dialog with no arguments; callers still show it themselves.
         */
        fun newInstance(): DynamicGuideDialog {
            return DynamicGuideDialog()
        }
    }


}
