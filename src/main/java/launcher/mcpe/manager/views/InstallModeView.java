/*
 * Help page for installing a mode. Its play button, wired to onPlay by the matching binding class,
 * sends a fixed video id to the YouTubeVideoStarter given through setYouTubeVideoStarter; without
 * one, presses are ignored.
 */
package launcher.mcpe.manager.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import launcher.mcpe.manager.R;
import launcher.mcpe.manager.interfaces.YouTubeVideoStarter;

public class InstallModeView extends LinearLayout {

    private static final String TAG = InstallModeView.class.getSimpleName();
    YouTubeVideoStarter youTubeVideoStarter;

    String youtubeLink = "pmafkBPrHMI";

    /**
     * Inflates and binds nothing, so a view made this way has no play button to press.
     */
    public InstallModeView(Context context) {
        super(context);
        init();
    }

    public InstallModeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.help_install_mode, this, true);
        ButterKnife.bind(this);
        init();
    }

    public void setYouTubeVideoStarter(YouTubeVideoStarter start) {
        youTubeVideoStarter = start;
    }

    public void init() {
    }

    @OnClick(R.id.btn_play)
    void onPlay() {
        if (youTubeVideoStarter != null) {
            youTubeVideoStarter.showVideo(youtubeLink);
        }
    }
}
