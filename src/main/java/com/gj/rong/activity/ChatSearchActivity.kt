/*
 * Shows a chat-user search screen that filters as the user types and opens a conversation when a
 * result row is tapped. Each edit to the input box runs updateSearchState, which either clears the
 * list or starts search(true). Pressing the editor action instead calls search() and hides the
 * keyboard. search runs SearchCallable off the main thread, drops stale or system/official
 * entries, and replaces items before refreshAdapter redraws the list.
 */
package com.gj.rong.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.gj.basemodule.utils.KeyboardUtils
import com.gj.rong.R
import com.gj.rong.conversations.provider.OfficialConversationProvider
import com.gj.rong.conversations.provider.SystemConversationProvider
import com.gj.rong.widget.item.ChatSearchItemBinder
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AppUtils

/**
 * 搜索页面
 */
class ChatSearchActivity : BaseMFragmentActivity() {

    /**
     * Holds a single row type, IMUserInfo, drawn by ChatSearchItemBinder; its item list is swapped
     * each time a search succeeds.
     */
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var items: Items


    override fun getLayoutId(): Int {
        return R.layout.activity_chat_search
    }

    override fun readExtras(bundle: Bundle?) {

    }

    override fun bindListeners() {
        //取消搜索
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // Hide the keyboard before finishing so it does not stay open over the previous
            // screen.
            KeyboardUtils.hideKeyboard(activity)
            finish()
        }

        //清空搜索关键字
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.etInput).setText("")
            // Keep focus in the box so the user can type a new keyword at once.
            findViewById<EditText>(R.id.etInput).requestFocus()
        }
        //回车触发搜索
        findViewById<EditText>(R.id.etInput).setOnEditorActionListener { v, actionId, event ->
            if (search()) {
                findViewById<EditText>(R.id.etInput).clearFocus()
            }
            // The action is always consumed; focus is cleared only when search() returned true,
            // meaning a non-empty query was started.
            true
        }
        findViewById<EditText>(R.id.etInput).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Runs after every edit, so typing drives a live search.
                updateSearchState()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Refocus the input on every resume, including the first show.
        findViewById<EditText>(R.id.etInput).requestFocus()
    }


    override fun initItems() {
        items = Items()
    }

    override fun initAdapter() {
        adapter = MultiTypeAdapter()
        // Tapping a result opens the chat with that user.
        adapter.register(IMUserInfo::class.java, ChatSearchItemBinder {
            openConversation(it)
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

    }

    /**
     * 刷新适配器
     */
    private fun refreshAdapter() {
        // setItems is required because search assigns a new Items object rather than filling the
        // old one.
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    /**
     * 更新搜索框状态
     */
    private fun updateSearchState() {
        val searchText = getNormalizedQuery()
        if (searchText.isNotEmpty()) {
            findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
            findViewById<SuperLoadingLayout>(R.id.loadingLayout).setStatus(SuperLoadingLayout.CONTENT)
            // Passing true marks this as typing-driven, so the keyboard stays up.
            search(true)
        } else {
            findViewById<ImageView>(R.id.ivClear).visibility = View.INVISIBLE
            findViewById<SuperLoadingLayout>(R.id.loadingLayout).setStatus(4)
            // An empty query clears results in place; the adapter still holds this same list, so
            // notifying is enough.
            items.clear()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 获取搜索关键字
     */
    private fun getNormalizedQuery(): String {
        val searchText = findViewById<EditText>(R.id.etInput).text.toString()
        // For example, "  Tom " becomes "tom", so case and edge spaces do not change results.
        return searchText.trim().lowercase()  // 去除多余空格，转为小写
    }

    /**
     * 打开会话
     */
    private fun openConversation(info: IMUserInfo) {
        RongConversationActivity.start(activity, info, false, false)
    }

    /**
     * 触发搜索
     */
    private fun search(autoSearch: Boolean = false): Boolean {
        val searchText = getNormalizedQuery()
        // Typing never reaches this branch, since updateSearchState only searches non-empty text;
        // only the editor action can show the empty-keyword toast and return false.
        if (searchText.isNullOrEmpty()) {
            if (searchText.isEmpty()) {
                AppUtils.showToast(R.string.search_keyword_empty)
            }
            return false
        }

        if (!autoSearch) {
            // 隐藏软键盘
            KeyboardUtils.hideKeyboard(activity)
        }

        findViewById<SuperLoadingLayout>(R.id.loadingLayout).setStatus(SuperLoadingLayout.LOADING)
        // The query runs on an IO thread and delivers on the main thread; AutoDispose drops the
        // subscription at ON_DESTROY so callbacks never touch a destroyed view.
        Single.fromCallable(SearchCallable(searchText)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                // Discards out-of-date results: if "to" finishes after the box already reads
                // "tom", its list is ignored.
                if(searchText != getNormalizedQuery()) return@subscribe

                // System and official conversation accounts never appear as search hits.
                it.removeAll { user ->
                    user.uid == SystemConversationProvider.getUid() || user.uid == OfficialConversationProvider.getUid()
                }
                // With no hits, only the empty state and message change; items keep their previous
                // contents.
                if (it.isEmpty()) {
                    findViewById<SuperLoadingLayout>(R.id.loadingLayout).setStatus(SuperLoadingLayout.EMPTY)

                    findViewById<TextView>(R.id.tvEmpty).text =
                        AppUtils.getString(R.string.search_no_result)
                } else {
                    findViewById<SuperLoadingLayout>(R.id.loadingLayout).setStatus(SuperLoadingLayout.CONTENT)
                    it.forEach { user ->
                        user.searchKey = searchText
                    }
                    val newItem = Items()
                    newItem.addAll(it)
                    items = newItem
                    refreshAdapter()
                }

            }, {
                // Any failure shows the same no-result state as an empty search.
                findViewById<SuperLoadingLayout>(R.id.loadingLayout).setStatus(SuperLoadingLayout.EMPTY)
                findViewById<TextView>(R.id.tvEmpty).text =
                    AppUtils.getString(R.string.search_no_result)
            })
        return true
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            // No extras are passed, matching the empty readExtras.
            context.startActivity(Intent(context, ChatSearchActivity::class.java))
        }
    }
}
