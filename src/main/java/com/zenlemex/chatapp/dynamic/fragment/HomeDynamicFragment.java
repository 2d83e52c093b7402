package com.zenlemex.chatapp.dynamic.fragment;

import com.zenlemex.chatapp.common.TabPageFragment;

/** The moments tab. */
public class HomeDynamicFragment extends TabPageFragment {
    public HomeDynamicFragment() {
        super(com.chunlian.jiaoyou.R.string.dynamic);
    }
}
