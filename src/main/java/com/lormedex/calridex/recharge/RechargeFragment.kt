/*
 * Shows the native recharge screen: a balance line, a list of recharge options, a link out to an
 * external payment page and a recharge-record web page. The fragment is only the view side, and
 * the presenter built in newInstance supplies the payment URL. The view methods showBalance,
 * showRechargeItems and showRechargeChoice are there for the presenter to fill the screen. In
 * onCreate the presenter is started and registered on the default EventBus, and onDestroy
 * unregisters it, so its event subscriptions last as long as the fragment. Views are wired in
 * initViews, where each list row is a Triple of three strings drawn by RechargeViewBinder.
 */
package com.lormedex.calridex.recharge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.calridex.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.danmu.WebPageHelper
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_recharge.*
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus

class RechargeFragment : BaseKotlinFragment(), RechargeContract.RechargeView {

    companion object {
        @JvmStatic
        fun newInstance() = RechargeFragment().also { RechargePresenterImpl(it) }
    }

    /**
     * Set only through setPresenter, and onCreate reads it, so it must be assigned before the
     * fragment is created or the lateinit access throws.
     */
    private lateinit var presenter: RechargeContract.RechargePresenter

    private lateinit var adapter: MultiTypeAdapter

    override fun setPresenter(presenter: RechargeContract.RechargePresenter) {
        this.presenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recharge
    }

    override fun getHostActivity(): Activity {
        return mActivity
    }

    override fun initArguments(bundle: Bundle?) {

    }

    override fun initViews() {
        recyclerView_pay.layoutManager = LinearLayoutManager(activity)
        adapter = MultiTypeAdapter()
        // Rows are matched by class alone, so every list entry must be a Triple for this binder to
        // draw it.
        adapter.register(Triple::class.java,RechargeViewBinder(mActivity))
        recyclerView_pay.adapter = adapter

        tl_tmall.isClickable=true
        tl_tmall.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                openPaymentUrl()
            }
        })

        bt_recharge_record.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                openRechargeRecord()
            }
        })
    }

    private fun openRechargeRecord() {
        WebPageHelper.openWebPage(mActivity, WebConstants.getFullWebMDomain(WebConstants.RECHARGE_RECORD), false, 513, null, false, false, 9)
    }

    private fun openPaymentUrl() {
        // No intent is sent when the URL is null, and getTmallUrl is called a second time when the
        // intent is built.
        if (presenter.getTmallUrl() != null) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(presenter.getTmallUrl())
            activity?.startActivity(intent)
        }
    }

    override fun initEvents() {

    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseKotlinFragment>.onCreate(savedInstanceState)
        OperationHelper.build().onEvent("onNativeRechargePage")
        presenter.start()
        // Paired with the unregister in onDestroy; EventBus rejects a second registration of the
        // same presenter.
        EventBus.getDefault().register(presenter)
    }

    override fun onDestroy() {
        super<BaseKotlinFragment>.onDestroy()
        EventBus.getDefault().unregister(presenter)
    }

    override fun showBalance(balance: String) {
        tv_recharge_balance.setText(balance)
    }

    override fun showRechargeChoice() {
        val dialogFragment: DialogFragment = RechargeChoiceBottomSheetFragment()
        activity?.run {
            supportFragmentManager?.let { dialogFragment.show(it,"bottom") }
        }
    }

    override fun showRechargeItems(data: List<Triple<String, String, String>>) {
        // Replaces the whole list and then redraws every row.
        adapter.setItems(data)
        adapter.notifyDataSetChanged()
    }

}
