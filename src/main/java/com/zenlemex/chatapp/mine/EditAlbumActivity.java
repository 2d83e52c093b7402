package com.zenlemex.chatapp.mine;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Edits the user's album (extra gallery: the photo list). */
@Route(path = "/chat/EditAlbumActivity")
public class EditAlbumActivity extends ExtrasPageActivity {
}
