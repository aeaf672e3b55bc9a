/*
 * A callback with no arguments that reports that data has changed.
 */
package launcher.mcpe.manager.network;

public interface DataChangeListener {
    void onDataChanged();
}
