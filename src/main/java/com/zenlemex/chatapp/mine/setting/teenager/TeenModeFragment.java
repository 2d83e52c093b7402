package com.zenlemex.chatapp.mine.setting.teenager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenlemex.chatapp.common.TabPageFragment;

/** The live tab in teen mode (argument into_anti_addiction: opened by the anti-addiction limit). */
@Route(path = "/teen/teen_mode")
public class TeenModeFragment extends TabPageFragment {
    public TeenModeFragment() {
        super(com.chunlian.jiaoyou.R.string.teen_mode_title);
    }
}
