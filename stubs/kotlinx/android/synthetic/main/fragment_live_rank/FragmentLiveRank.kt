// Stand-in for the views the retired kotlin-android-extensions plugin generated for layout fragment_live_rank:
// one property per view id, looked up with findViewById on the fragment's view.
@file:JvmName("FragmentLiveRankKt")
package kotlinx.android.synthetic.main.fragment_live_rank

import com.chunlian.jiaoyou.R
import androidx.fragment.app.Fragment

val Fragment.refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
val Fragment.tips: android.widget.TextView get() = view!!.findViewById(R.id.tips)
val Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView get() = view!!.findViewById(R.id.recyclerView)
val Fragment.loadingLayout: com.gj.basemodule.ui.widget.SuperLoadingLayout get() = view!!.findViewById(R.id.loadingLayout)
val Fragment.tvFansSystem: android.view.View get() = view!!.findViewById(R.id.tvFansSystem)
val Fragment.rlBottom: android.view.View get() = view!!.findViewById(R.id.rlBottom)
val Fragment.tvMyFansRank: android.widget.TextView get() = view!!.findViewById(R.id.tvMyFansRank)
val Fragment.tvMyFansMedal: android.widget.TextView get() = view!!.findViewById(R.id.tvMyFansMedal)
