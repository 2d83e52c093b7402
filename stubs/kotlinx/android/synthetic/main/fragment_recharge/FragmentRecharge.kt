// Stand-in for the views the retired kotlin-android-extensions plugin generated for layout fragment_recharge:
// one property per view id, looked up with findViewById on the fragment's view.
@file:JvmName("FragmentRechargeKt")
package kotlinx.android.synthetic.main.fragment_recharge

import com.chunlian.jiaoyou.R
import androidx.fragment.app.Fragment

val Fragment.recyclerView_pay: androidx.recyclerview.widget.RecyclerView get() = view!!.findViewById(R.id.recyclerView_pay)
val Fragment.tl_tmall: android.view.View get() = view!!.findViewById(R.id.tl_tmall)
val Fragment.bt_recharge_record: android.view.View get() = view!!.findViewById(R.id.bt_recharge_record)
val Fragment.tv_recharge_balance: android.widget.TextView get() = view!!.findViewById(R.id.tv_recharge_balance)
