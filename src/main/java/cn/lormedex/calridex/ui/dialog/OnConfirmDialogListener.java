/*
 * Callback pair that DialogHelper calls on a confirm click or on a negative-button click.
 */
package cn.lormedex.calridex.ui.dialog;

public interface OnConfirmDialogListener {
    void onConfirm();

    void onCancel();
}
