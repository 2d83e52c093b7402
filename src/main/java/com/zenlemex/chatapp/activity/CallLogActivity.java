/*
 * Lists call records through PagedList, which gets IMRepository's getCallLogs as its loader and
 * owns the adapter. The activity registers the row binder, attaches that adapter to the
 * RecyclerView and binds the list to the refresh view; onDestroy clears the list.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chunlian.jiaoyou.R;
import com.gj.rong.model.CallLogBean;
import com.zenlemex.chatapp.common.PagedList;

import im.repository.IMRepository;
import me.drakeet.multitype.ItemViewBinder;

/** The call log: the signed-in user's calls (IMRepository.getCallLogs), newest first, with pull-to-refresh and load-more paging. */
public class CallLogActivity extends AppCompatActivity {
    /**
     * The method reference is bound to the repository instance fetched when the activity object is
     * built, before onCreate runs.
     */
    private final PagedList<CallLogBean> calls = new PagedList<>(IMRepository.getInstance()::getCallLogs);

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CallLogActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log);
        calls.getAdapter().register(CallLogBean.class, new CallLogBinder());
        RecyclerView list = findViewById(R.id.rvCallLogs);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(calls.getAdapter());
        calls.bind(findViewById(R.id.refreshCallLogs));
    }

    @Override
    protected void onDestroy() {
        calls.clear();
        super.onDestroy();
    }

    /** A call: the other party's name, then voice or video, the talk time and when it was made. */
    static class CallLogBinder extends ItemViewBinder<CallLogBean, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
            // holder keeps no view references, so views are looked up again on each bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_call_log, parent, false)) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull CallLogBean call) {
            ((TextView) holder.itemView.findViewById(R.id.tvNickName)).setText(call.nickname);
            // callType 0 shows as video and any other value as voice; duration is read as seconds,
            // so 75 becomes 01:15, and time is formatted as month-day hour:minute, e.g. 03-07
            // 14:05.
            Context context = holder.itemView.getContext();
            ((TextView) holder.itemView.findViewById(R.id.tvCallInfo)).setText(context.getString(R.string.call_log_info,
                    context.getString(call.callType == 0 ? R.string.call_video : R.string.call_voice),
                    DateUtils.formatElapsedTime(call.duration), DateFormat.format("MM-dd HH:mm", call.time)));
        }
    }
}
