/*
 * Lists the users who liked the current user in a RecyclerView built in code, filled once from
 * UserRepository.getLikeList. Tapping a row opens a Rong conversation with that user. Greeting
 * events arriving on EventBus refresh the pickup state of the rows on screen. The EventBus
 * registration and the request both live from onCreate to onDestroy.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.calridex.user.model.WhoLikeMeData;
import com.zenlemex.chatapp.friends.GreetManager;
import com.zenlemex.chatapp.repository.UserRepository;
import com.zenlemex.chatapp.widgets.item.WhoLikeMeItemViewBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import me.drakeet.multitype.MultiTypeAdapter;

/** Who likes me: the likers (ApiPaths.LIKE_LIST); a row opens the chat, a greeting turns its button to "talk". */
public class WhoLikeMeActivity extends AppCompatActivity {
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private final CompositeDisposable requests = new CompositeDisposable();
    private RecyclerView list;

    /**
     * Starts whatever intent the caller passes, returning its result under requestCode.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The click lambda returns Unit.INSTANCE because the binder takes a Kotlin function type
        // that is called from Java.
        adapter.register(WhoLikeMeData.class, new WhoLikeMeItemViewBinder(this, data -> {
            RongConversationActivity.start(this, data.getUid(), data.getNickname(), data.getHeadPic(), false, false, 2, "1");
            return Unit.INSTANCE;
        }));
        list.setAdapter(adapter);
        setContentView(list);
        EventBus.getDefault().register(this);
        // The whole list replaces the adapter's items. A failed request is ignored and leaves the
        // list empty.
        requests.add(UserRepository.getInstance().getLikeList().subscribe(likers -> {
            adapter.setItems(likers);
            adapter.notifyDataSetChanged();
        }, e -> {
        }));
    }

    /** A greeting sent from this page's rows. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGreet(GreetManager.GreetEvent event) {
        // Only events whose tag equals this activity's hashCode are handled, so greetings carrying
        // any other tag are ignored here.
        if (event.getTag() != hashCode()) {
            return;
        }
        // Only the rows currently attached to the RecyclerView are visited, and each holder
        // updates itself from the greeted uids.
        for (int i = 0; i < list.getChildCount(); i++) {
            ((WhoLikeMeItemViewBinder.ViewHolder) list.getChildViewHolder(list.getChildAt(i))).updatePickupState(event.getUids());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        requests.clear();
        super.onDestroy();
    }
}
