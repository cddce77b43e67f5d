/*
 * Callback pair for a two-button dialog: onOk carries a flag, onCancel nothing.
 */
package com.raltalix.phonecleaner;

public interface TwoButtonDialogListener {

    void onOk(boolean flag);

    void onCancel();
}
