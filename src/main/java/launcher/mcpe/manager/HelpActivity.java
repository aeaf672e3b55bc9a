/*
 * Hands this activity to each help panel as its video starter, and turns a video id into a watch
 * link opened with a view intent.
 */
package launcher.mcpe.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import launcher.mcpe.manager.interfaces.YouTubeVideoStarter;
import launcher.mcpe.manager.views.InstallAddonView;
import launcher.mcpe.manager.views.InstallMapView;
import launcher.mcpe.manager.views.InstallModeView;
import launcher.mcpe.manager.views.SendMapView;

/**
 * Shows the help panels and opens the video of a panel whose play button is pressed.
 */
public class HelpActivity extends AppCompatActivity implements YouTubeVideoStarter {

    /**
     * A video id is appended straight after this prefix, with no encoding.
     */
    public static final String YOUTUBE_URL = "https://www.youtube.com/watch?v=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each panel below must exist in this layout, and each cast assumes its view class.
        setContentView(R.layout.activity_help);

        ((InstallMapView) findViewById(R.id.install_map_view)).setYouTubeVideoStarter(this);
        ((InstallAddonView) findViewById(R.id.install_addon_view)).setYouTubeVideoStarter(this);
        ((InstallModeView) findViewById(R.id.install_mode_view)).setYouTubeVideoStarter(this);
        ((SendMapView) findViewById(R.id.send_map_view)).setYouTubeVideoStarter(this);
    }

    @Override
    public void showVideo(String videoId) {
        // ACTION_VIEW leaves the choice of app, a browser or a video player, to the system.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_URL + videoId)));
    }
}
