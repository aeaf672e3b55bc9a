/*
 * A callback pair that reports either a finished load or a failure.
 */
package launcher.mcpe.manager.network;

public interface LoadingListener {
    void loadingFinished();

    void onFailure();
}
