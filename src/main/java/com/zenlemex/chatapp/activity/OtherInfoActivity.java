/*
 * Shows another user's profile page whose header is a ViewPager banner of that user's album
 * pictures. onCreate inflates the layout and asks AlbumRepository for the albums of the user id in
 * the USER_ID extra. When the list arrives, it becomes the banner's OtherUserHeaderBannerAdapter.
 */
package com.zenlemex.chatapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chunlian.jiaoyou.R;
import com.gj.basemodule.rx.BaseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.adapter.OtherUserHeaderBannerAdapter;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.AlbumRepository;

import java.util.List;

/** Another user's profile (extra USER_ID): its header is the user's gallery. */
@Route(path = "/chat/OtherInfoActivity")
public class OtherInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_info);
        ViewPager banner = findViewById(R.id.other_info_banner);
        // The subscription is bound to ON_DESTROY through AutoDispose, so a reply that arrives
        // after the activity is destroyed no longer reaches the banner.
        AlbumRepository.getInstance().getAlbums(getIntent().getStringExtra("USER_ID"))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<List<AlbumBean>>() {
                    @Override
                    public void onNext(List<AlbumBean> albums) {
                        // Each emitted list replaces the banner's adapter outright instead of
                        // updating the old one.
                        banner.setAdapter(new OtherUserHeaderBannerAdapter(OtherInfoActivity.this, albums));
                    }
                });
    }
}
