package com.gj.basemodule.model;

/** Opens the task center. */
public class OnShowTaskCenterDialogEvent {
}
