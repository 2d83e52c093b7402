/*
 * Checks that PageTitleView's more style swaps its icon for a text button and that back and the
 * text button report codes 0 and 1.
 */
package com.zenlemex.chatapp.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.chunlian.jiaoyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageTitleViewTest {

    @Test
    public void moreStyleSwitchesIconAndTextAndClicksReportTheirCodes() {
        PageTitleView title = new PageTitleView(RuntimeEnvironment.getApplication());
        List<Integer> clicks = new ArrayList<>();
        // The listener is a Kotlin function type, so the Java lambda must return Unit.
        title.setMListener(code -> { clicks.add(code); return kotlin.Unit.INSTANCE; });

        View ivMore = title.findViewById(R.id.iv_more);
        View tvMore = title.findViewById(R.id.tv_more);
        assertEquals(View.VISIBLE, ivMore.getVisibility());
        assertEquals(View.GONE, tvMore.getVisibility());

        title.setMoreStyle(1);
        assertEquals(View.GONE, ivMore.getVisibility());
        assertEquals(View.VISIBLE, tvMore.getVisibility());
        // Style 7 also keeps the text button shown.
        title.setMoreStyle(7);
        assertEquals(View.VISIBLE, tvMore.getVisibility());

        // clicks keeps the codes in tap order: back first, then the text button.
        title.findViewById(R.id.iv_back).performClick();
        tvMore.performClick();
        assertEquals(List.of(0, 1), clicks);
    }
}
