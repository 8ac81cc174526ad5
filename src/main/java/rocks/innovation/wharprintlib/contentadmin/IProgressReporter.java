/*
 * Receives download percentage and speed; InitialResponseController forwards both to its listener.
 */
package rocks.innovation.wharprintlib.contentadmin;

public interface IProgressReporter {

    void showProgress(double percentage);

    void showSpeed(double speed);
}
