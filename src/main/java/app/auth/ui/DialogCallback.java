/*
 * Callback contract with three actions: cancel, retry and go back.
 */
package app.auth.ui;

public interface DialogCallback
{
    void onCancel();

    void onRetry();

    void goBack();
}
