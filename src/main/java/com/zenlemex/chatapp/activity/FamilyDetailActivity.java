/*
 * Shows a family's members in a RecyclerView; the row binder's callback opens a menu that changes
 * the member's role or removes them. The family id read in onCreate is used by the load and by
 * every action. Each successful action reloads the whole list, and member loads are held in one
 * CompositeDisposable that is cleared on destroy.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.rx.BaseObserver;
import com.zenlemex.chatapp.common.ExtrasPageActivity;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.repository.FamilyRepository;
import com.zenlemex.chatapp.widgets.item.FamilyMemberItemBinder;

import app.framework.http.response.BaseResponse;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import me.drakeet.multitype.MultiTypeAdapter;

/** A family's page (the family id comes in FID_KEY): its members; "more" on one I outrank gives a role or removes them. */
@Route(path = "/chat/FamilyDetailActivity")
public class FamilyDetailActivity extends AppCompatActivity {
    public static final String FID_KEY = "FID_KEY";
    /**
     * A static instance named Companion lets Java callers write
     * FamilyDetailActivity.Companion.start, as FamilySquareActivity does.
     */
    public static final Companion Companion = new Companion();
    /** The roles of the actions' first three items: vice patriarch, elder, member. */
    private static final int[] ROLES = {4, 5, 3};
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private final CompositeDisposable requests = new CompositeDisposable();
    private String fid;

    public static final class Companion {
        public void start(Context context, String familyId) {
            ExtrasPageActivity.open(context, new Intent(context, FamilyDetailActivity.class).putExtra(FID_KEY, familyId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fid = getIntent().getStringExtra(FID_KEY);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The lambda returns Unit.INSTANCE because the binder's callback is a Kotlin function
        // returning Unit.
        adapter.register(FamilyMemberModel.class, new FamilyMemberItemBinder("", member -> {
            showActions(member);
            return Unit.INSTANCE;
        }));
        list.setAdapter(adapter);
        setContentView(list);
        // Loads once on create; later loads happen only after an action succeeds.
        loadMembers();
    }

    private void loadMembers() {
        requests.add(FamilyRepository.getInstance().getMembers(fid).subscribe(members -> {
            // Replaces every item and redraws the whole list; a failed load leaves the current
            // rows unchanged.
            adapter.setItems(members);
            adapter.notifyDataSetChanged();
        }, e -> {
        }));
    }

    private void showActions(FamilyMemberModel member) {
        new AlertDialog.Builder(this).setTitle(member.getNickname())
                .setItems(com.chunlian.jiaoyou.R.array.family_member_actions, (dialog, which) -> {
                    FamilyRepository repository = FamilyRepository.getInstance();
                    // The menu index picks the call: indexes 0 to 2 map through ROLES, e.g. index
                    // 1 sets role 5, and any later index removes the member.
                    Observable<BaseResponse> action = which < ROLES.length ? repository.updateRole(fid, member.getUid(), ROLES[which])
                            : repository.kickMember(fid, member.getUid());
                    action.subscribe(new BaseObserver<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse response) {
                            // Fetches the list from the server again rather than editing the row,
                            // so the screen shows the roles the server now holds.
                            loadMembers();
                        }
                    });
                }).show();
    }

    @Override
    protected void onDestroy() {
        // clear disposes pending member loads, so their callbacks stop touching the adapter once
        // the screen is gone.
        requests.clear();
        super.onDestroy();
    }
}
