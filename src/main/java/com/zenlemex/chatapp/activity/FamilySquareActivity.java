/*
 * Lists the families from FamilyRepository.getFamilies in a RecyclerView whose binder takes two
 * callbacks. The first sends a join application and shows a toast on success; the second opens
 * that family's detail page. The list is fetched once in onCreate, and that request is disposed in
 * onDestroy.
 */
package com.zenlemex.chatapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.R;
import com.gj.basemodule.rx.BaseObserver;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.repository.FamilyRepository;
import com.zenlemex.chatapp.widgets.item.FamilySquareItemBinder;

import app.framework.http.response.BaseResponse;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.AppUtils;

/** The family square: the families; join asks to join one, a row opens its page. */
public class FamilySquareActivity extends AppCompatActivity {
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.family_square_title);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The first callback is the join action and the second is the row tap; both return
        // Unit.INSTANCE because the binder takes Kotlin functions.
        adapter.register(FamilyCreateResponse.class, new FamilySquareItemBinder(family -> {
            FamilyRepository.getInstance().apply(family.getFid()).subscribe(new BaseObserver<BaseResponse>() {
                @Override
                public void onNext(BaseResponse response) {
                    AppUtils.showToast(com.chunlian.jiaoyou.R.string.family_apply_sent);
                }
            });
            return Unit.INSTANCE;
        }, family -> {
            FamilyDetailActivity.Companion.start(this, family.getFid());
            return Unit.INSTANCE;
        }));
        list.setAdapter(adapter);
        setContentView(list);
        // The list arrives once and replaces the adapter's items; a failed fetch leaves the list
        // empty.
        requests.add(FamilyRepository.getInstance().getFamilies().subscribe(families -> {
            adapter.setItems(families);
            adapter.notifyDataSetChanged();
        }, e -> {
        }));
    }

    @Override
    protected void onDestroy() {
        // Only the list fetch is held in requests; clear disposes it if it is still running when
        // the screen closes.
        requests.clear();
        super.onDestroy();
    }
}
