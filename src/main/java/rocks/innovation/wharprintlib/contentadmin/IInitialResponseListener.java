/*
 * Receives the startup download's status changes, success, error text, update prompt, progress and
 * speed.
 */
package rocks.innovation.wharprintlib.contentadmin;

public interface IInitialResponseListener {

    void onStatusChanged(int status);

    void onSuccess();

    void onError(String error);

    void showUpdateMessage();

    void showProgress(double progress);

    void showSpeed(double speed);
}
