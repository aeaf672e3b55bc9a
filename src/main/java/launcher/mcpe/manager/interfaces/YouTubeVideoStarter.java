/*
 * Opens a video given only its id; HelpActivity implements it.
 */
package launcher.mcpe.manager.interfaces;

public interface YouTubeVideoStarter {
    void showVideo(String videoId);
}
