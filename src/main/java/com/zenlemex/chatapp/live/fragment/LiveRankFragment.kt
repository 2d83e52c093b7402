/*
 * Shows a paged ranking list for one live room, either a regular rank (day, week or all time) or a
 * fans rank that also fills a bottom bar with the viewer's own standing. The room id and rank type
 * come from the arguments built by create and are read in initViews, which registers the row
 * binders and starts the first load. Initial load, pull-to-refresh, reload and load-more all go
 * through requestData, which picks the repository call. Each result goes through showRankData,
 * which merges rows into the stored items, advances pager, folds the first three rows into one
 * RankTop3 header on refresh, and resets the adapter. The adapter is lateinit and is only assigned
 * in createAdapter, so that must run before initViews registers binders.
 */
package com.zenlemex.chatapp.live.fragment

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chunlian.jiaoyou.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.rx.BaseObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.live.adapter.RankNormalItemBinder
import com.zenlemex.chatapp.live.adapter.RankTop3ItemBinder
import com.zenlemex.chatapp.live.model.LiveFansRankBean
import com.zenlemex.chatapp.live.model.LiveRoomRankBean
import com.zenlemex.chatapp.live.model.RankTop3
import com.zenlemex.chatapp.room.repository.LiveRepository
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragment_live_rank.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AppUtils

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class LiveRankFragment : BaseKotlinFragment() {
    /**
     * Values compared with rankType: TYPE_FANS switches to the fans request, day and week pick
     * their own tips text, and any other value gets the all-time tips.
     */
    val TYPE_DAY:String=  "day"
    val TYPE_WEEK:String=  "week"
    val TYPE_ALL:String= "all"
    val TYPE_FANS:String= "fans"
    /**
     * Both stay null if initViews receives a null bundle, and are passed to the repository as they
     * are.
     */
    private var rid: String? = null
    private var rankType: String? = null
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Rows last given to the adapter, kept so load-more can copy and extend them; null until the
     * first page arrives.
     */
    private var items: Items? = null
    /**
     * Zero-based page index sent with each request; set to 0 on refresh and incremented once per
     * page received.
     */
    private var pager = 0

    companion object {
        @JvmStatic
        fun create(rid: String, rankType: String): LiveRankFragment {
            val args = Bundle()
            args.putString(BundleKeys.ridKey(), rid)
            args.putString(BundleKeys.rankTypeKey(), rankType)
            val fragment = LiveRankFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_rank
    }

    override fun initViews(bundle: Bundle?) {
        if (bundle != null) {
            rid = bundle.getString(BundleKeys.ridKey())
            rankType = bundle.getString(BundleKeys.rankTypeKey())
            // With auto load-more off, the next page is requested only through the load-more
            // listener bound in bindListeners.
            refreshLayout.setEnableAutoLoadMore(false)
        }

        tips.setText(
                when (rankType) {
                    TYPE_DAY -> AppUtils.getString(R.string.rank_tips_day)
                    TYPE_WEEK -> AppUtils.getString(R.string.rank_tips_week)
                    else -> AppUtils.getString(R.string.rank_tips_all)
                }
        )

        // Tells the top-three binder which kind of rank it draws; regular rows use one binder for
        // both kinds.
        val isFans = TYPE_FANS == rankType
        adapter.register(RankTop3::class.java, RankTop3ItemBinder(isFans))
        adapter.register(LiveRoomRankBean::class.java, RankNormalItemBinder())
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        loadingLayout
                .setOnReloadListener(object : SuperLoadingLayout.OnReloadListener {
                    override fun onReload() {
                        requestData(true)
                    }
                })
        requestData(true)
    }

    override fun createAdapter() {
        adapter = MultiTypeAdapter()
    }

    override fun initRefreshStyle() {
        // Safe casts leave a header or footer that is not a Classics one unstyled instead of
        // throwing.
        val header = refreshLayout.refreshHeader as? ClassicsHeader
        header?.setAccentColorId(R.color.white)
        val footer = refreshLayout.refreshFooter as? ClassicsFooter
        footer?.setAccentColorId(R.color.white)
    }

    override fun bindListeners() {
        // Opens the fans-system web page in UrlActivity.
        tvFansSystem
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val url = WebConstants.getFullWebMDomain(WebConstants.FANS_SYSTEM)
                        UrlActivity.start(mActivity, url)
                    }
                })
        refreshLayout
                .setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                    override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                        requestData(true)
                    }
                })
        refreshLayout
                .setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
                    override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                        requestData(false)
                    }
                })
    }

    /**
     * A refresh restarts at page 0; load-more keeps the current pager so the next page is fetched.
     */
    private fun requestData(isRefresh: Boolean) {
        if (isRefresh) {
            pager = 0
        }
        if (rankType == TYPE_FANS) {
            requestFansRank(isRefresh)
        } else {
            requestRankItems(isRefresh)
        }
    }

    private fun requestRankItems(isRefresh: Boolean) {
        // Both an error and disposal call onRequestFinished; AutoDispose disposes at ON_PAUSE, so
        // a request still running when the fragment pauses still stops the refresh or load-more
        // spinner.
        LiveRepository.getInstance().getRoomRankList(rid, rankType, pager).doOnError(Consumer<Throwable> {
            onRequestFinished(isRefresh)
        }).doOnDispose(Action { onRequestFinished(isRefresh) }).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : BaseObserver<List<LiveRoomRankBean>>() {
                    override fun onNext(liveRoomRankBeans: List<LiveRoomRankBean>) {
                        showRankData(isRefresh, liveRoomRankBeans, false)
                    }
                })
    }

    private fun showRankData(isRefresh: Boolean, liveRoomRankBeans: List<LiveRoomRankBean>, isFans: Boolean) {
        var items: Items?
        if (isRefresh || pager == 0) {
            items = Items()
        } else {
            items = Items(this.items!!)
        }
        items!!.addAll(liveRoomRankBeans)

        pager++

        this.items = buildItems(isRefresh, items)
        refreshAdapter(this.items!!)

        if (isRefresh) {
            // Only a refresh switches the loading layout between content and empty; load-more
            // leaves the status unchanged.
            loadingLayout?.showStatus(if (this.items!!.size != 0) SuperLoadingLayout.CONTENT else SuperLoadingLayout.EMPTY)
            val tv_empty = loadingLayout?.emptyView?.findViewById<TextView>(R.id.tvEmpty)
            if (tv_empty != null) {
                if (this.items!!.size == 0) {
                    // The empty-view text depends on whether the fans rank or a regular rank is
                    // shown.
                    tv_empty.text = AppUtils.getString((if (isFans) com.lormedex.calridex.R.string.rank_no_fans_data else com.lormedex.calridex.R.string.rank_no_data))
                    tv_empty.visibility = View.VISIBLE
                } else {
                    tv_empty.visibility = View.GONE
                }
            }
            refreshLayout?.finishRefresh()
        } else {
            // Zero finishes load-more with no delay.
            refreshLayout?.finishLoadMore(0)
        }
    }

    /**
     * The error status replaces the list only when nothing is shown yet; with rows already listed
     * a failure just stops the spinner, keeping the old rows.
     */
    private fun onRequestFinished(isRefresh: Boolean) {
        if (this.items == null || this.items!!.isEmpty()) {
            loadingLayout?.showStatus(SuperLoadingLayout.ERROR)
        }
        if (isRefresh) {
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore()
        }

    }

    private fun refreshAdapter(items: Items) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    /**
     * Used only on refresh, when items holds nothing but freshly received rows, so the casts to
     * LiveRoomRankBean match. Example with 1 row: items[1] and items[2] throw and leave top2 and
     * top3 null, subList(3, 1) throws so others stays null, and the result is one RankTop3 with a
     * single entry. With exactly 3 rows, subList(3, 3) is empty.
     */
    private fun buildItems(isRefresh: Boolean, items: Items): Items? {
        var items: Items = items
        if (isRefresh) {
            items = if (items.size != 0) {
                val top1 = items[0] as LiveRoomRankBean
                var top2: LiveRoomRankBean? = null
                var top3: LiveRoomRankBean? = null
                try {
                    top2 = items[1] as LiveRoomRankBean
                } catch (ignore: Exception) {

                }

                try {
                    top3 = items[2] as LiveRoomRankBean
                } catch (ignore: Exception) {

                }

                var others: List<Any>? = null
                try {
                    others = items.subList(3, items.size)
                } catch (ignore: Exception) {

                }

                val rankTop3 = RankTop3(top1, top2, top3)

                val newItems = Items()
                newItems.add(rankTop3)
                if (others != null) {
                    newItems.addAll(others)
                }
                newItems
            } else {
                Items()
            }
        }
        return items
    }

    /**
     * Uses the same AutoDispose scope, ending at ON_PAUSE, as the regular rank request.
     */
    private fun requestFansRank(isRefresh: Boolean) {
        LiveRepository.getInstance().getFansRank(rid, rankType, pager).doOnError(Consumer<Throwable> {
            onRequestFinished(isRefresh)
        }).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : BaseObserver<LiveFansRankBean>() {
                    override fun onNext(fansRank: LiveFansRankBean) {
                        rlBottom.visibility = View.VISIBLE
                        // A myRank of 0 shows the no-medal text instead of a rank number.
                        val tvMyRankText = if (fansRank.myRank == 0) {
                            AppUtils.getString(com.lormedex.calridex.R.string.rank_fans_no_medal)
                        } else {
                            // The number is wrapped in an HTML font tag colored with the integer
                            // from AppUtils.getColor and parsed by Html.fromHtml.
                            AppUtils.getString(com.lormedex.calridex.R.string.rank_my_rank) + "<font color = '" + AppUtils.getColor(R.color.a_text_color_ff0071) + "'>${fansRank.myRank}</font>"
                        }
                        tvMyFansRank.text = Html.fromHtml(tvMyRankText)
                        // Total fan count shown after the medals label, with the same colored font
                        // markup.
                        tvMyFansMedal.text = Html.fromHtml("${mActivity.getString(com.lormedex.calridex.R.string.rank_fans_medals)}<font color = '" + AppUtils.getColor(R.color.a_text_color_ff0071) + "'>${fansRank.totalFans}</font>")

                        // Passing true selects the fans-specific empty text when the list is
                        // empty.
                        showRankData(isRefresh, fansRank.list, true)
                    }
                })
    }

}
