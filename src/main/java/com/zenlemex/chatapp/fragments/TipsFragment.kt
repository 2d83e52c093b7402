/*
 * Builds a plain TextView with the anti-fraud tip text, hidden at first, and makes it visible once
 * the user is signed in and UserPrefs' check allows it. The host may call refreshTips again later,
 * but it only ever shows the bar and never hides it. The closable flag travels in the fragment
 * arguments, so it survives re-creation; missing arguments mean not closable.
 */
package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chunlian.jiaoyou.R
import com.gj.basemodule.prefs.UserPrefs

/**
 * The anti-fraud tip bar: shown when UserPrefs' tip cycle allows it (signed-in users only);
 * a closable bar hides on tap.
 */
class TipsFragment : Fragment() {

    companion object {
        private const val KEY_CLOSABLE = "closable"

        fun newInstance(closable: Boolean) = TipsFragment().apply {
            arguments = Bundle().apply { putBoolean(KEY_CLOSABLE, closable) }
        }
    }

    private var tipsView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = TextView(inflater.context)
        view.setText(R.string.me_prevent_fraud_tips)
        view.visibility = View.GONE
        if (arguments?.getBoolean(KEY_CLOSABLE) == true) {
            view.setOnClickListener { it.visibility = View.GONE }
        }
        tipsView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refreshTips()
    }

    fun refreshTips() {
        // Returns quietly if this is called before onCreateView has built the view.
        val view = tipsView ?: return
        if (UserPrefs.getInstance().logged && UserPrefs.getInstance().checkPreventFraudTipsShow()) {
            view.visibility = View.VISIBLE
        }
    }
}
