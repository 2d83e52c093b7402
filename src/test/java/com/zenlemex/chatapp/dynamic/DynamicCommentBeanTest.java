package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;

import org.junit.Test;

public class DynamicCommentBeanTest {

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
}
