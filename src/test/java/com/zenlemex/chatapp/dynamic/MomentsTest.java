package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean;
import com.zenlemex.chatapp.dynamic.ui.DynamicNineGridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    private static DynamicCommentBean reply(long id, long replyId) {
        DynamicCommentBean bean = new DynamicCommentBean();
        bean.setId(id);
        bean.setReplyId(replyId);
        return bean;
    }

    @Test
    public void commentKeepsItsThreeNewestRepliesAndCountsAll() {
        DynamicCommentBean comment = new Gson().fromJson("{\"id\":1,\"totalReply\":2}", DynamicCommentBean.class);
        for (long id = 10; id <= 14; id++) {
            comment.addReply(reply(id, 1));
        }
        assertEquals(7, comment.getTotalReply());
        assertEquals(3, comment.getComment().size());
        assertEquals(14, comment.getComment().get(0).getId());
        assertEquals(12, comment.getComment().get(2).getId());

        assertTrue(comment.containsReplyTo(reply(20, 13)));
        assertFalse(comment.containsReplyTo(reply(21, 11)));
    }

    private static List<DynamicImageBean> pictures(int n) {
        List<DynamicImageBean> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(new DynamicImageBean("http://127.0.0.1/p" + i + ".jpg", i % 2 == 0 ? "" : "http://127.0.0.1/t" + i + ".jpg"));
        return list;
    }

    @Test
    public void nineGridLaysOutOneFourAndNinePictures() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        DynamicNineGridLayout grid = new DynamicNineGridLayout(context);
        parent.addView(grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        int[] clicked = {-1};
        grid.setOnItemClickListener((p, v, index, id) -> clicked[0] = index);

        grid.setImagesData(pictures(1));
        int big = (int) (192 * context.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(1, grid.getChildCount());
        assertEquals(big, grid.getChildAt(0).getWidth());
        assertEquals(big, grid.getLayoutParams().height);

        grid.setImagesData(pictures(9));
        assertEquals(9, grid.getChildCount());
        View first = grid.getChildAt(0);
        int cell = first.getWidth();
        int gap = grid.getChildAt(1).getLeft() - first.getRight();
        assertEquals(grid.getGap(), gap);
        assertEquals(2 * (cell + gap), grid.getChildAt(8).getLeft());
        assertEquals(2 * (cell + gap), grid.getChildAt(8).getTop());
        assertEquals(3 * cell + 2 * gap, grid.getLayoutParams().height);

        grid.setImagesData(pictures(4));
        assertEquals(4, grid.getChildCount());
        assertEquals(cell + gap, grid.getChildAt(3).getLeft());
        assertEquals(cell + gap, grid.getChildAt(3).getTop());
        assertEquals(0, grid.getChildAt(2).getLeft());
        assertEquals(2 * cell + gap, grid.getLayoutParams().height);

        grid.getChildAt(3).performClick();
        assertEquals(3, clicked[0]);
    }
}
