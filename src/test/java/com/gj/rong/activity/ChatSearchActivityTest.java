/*
 * Runs ChatSearchActivity over users stored in ChatDatabase and checks what typing in its search
 * box lists. The RxJava io scheduler is redirected to a single-thread executor owned by the test.
 * After typing, search waits for queued io work and then idles the main looper so results are
 * delivered. A query matches nickname or remark regardless of case, the system conversation's user
 * is left out, and a query with no match shows the empty view with its no-result text.
 */
package com.gj.rong.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.ChatDatabase;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.gj.rong.R;
import com.gj.rong.conversations.provider.SystemConversationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class ChatSearchActivityTest {
    /**
     * Owned by the test so that database writes and the activity's io work share one thread and
     * run in submission order.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    private static IMUserInfo user(String uid, String nickname, String remark) {
        IMUserInfo user = new IMUserInfo();
        user.uid = uid;
        user.nickname = nickname;
        user.remark = remark;
        return user;
    }

    @After
    public void tearDown() {
        // Restores the normal io scheduler for later tests and stops the executor's thread.
        RxJavaPlugins.reset();
        io.shutdown();
    }

    /** Lets the search finish on the io thread, then delivers its result on the main thread. */
    private void search(EditText input, String query) throws Exception {
        input.setText(query);
        // Waiting on an empty task returns only once everything queued before it on the single io
        // thread has finished, including the search the text change started.
        io.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typingListsTheStoredUsersThatMatchAndNothingForAQueryThatMatchesNone() throws Exception {
        // Users are stored before the activity starts. The fourth has the system conversation's
        // uid, and although its nickname Alerts contains AL, the expected result leaves it out.
        io.submit(() -> ChatDatabase.getInstance().imUserInfoDao().insertAll(Arrays.asList(
                user("s1", "Alice", null), user("s2", "Bob", "Alina from work"), user("s3", "Carol", null),
                user(SystemConversationProvider.getUid(), "Alerts", null)))).get();
        // Set before the activity is built so that its searches run on this executor.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        ChatSearchActivity activity = Robolectric.buildActivity(ChatSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.etInput);
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        search(input, "AL");
        List<String> uids = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) uids.add(((IMUserInfo) item).uid);
        // s1 matches by nickname (Alice) and s2 by remark (Alina from work). s3, Carol, contains
        // no "al".
        assertEquals(Arrays.asList("s1", "s2"), uids);

        search(input, "zzz");
        TextView empty = activity.findViewById(R.id.tvEmpty);
        assertEquals(activity.getString(R.string.search_no_result), empty.getText().toString());
        SuperLoadingLayout loading = activity.findViewById(R.id.loadingLayout);
        assertEquals(View.VISIBLE, loading.getEmptyView().getVisibility());
    }
}
