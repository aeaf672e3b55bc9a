/*
 * Holds the uploader's callback interface, through which a done press is reported.
 */
package launcher.mcpe.manager.uploader;

public class Listeners {
    public interface UploaderDelegate {
        void donePressed();
    }
}
