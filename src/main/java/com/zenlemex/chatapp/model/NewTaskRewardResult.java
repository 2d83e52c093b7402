package com.zenlemex.chatapp.model;

/** The socket's "onNewTaskReward" message: {"cmd": ..., "data": {"taskId": n}}. */
public class NewTaskRewardResult {
    public Data data;

    public static class Data {
        public int taskId;
    }
}
