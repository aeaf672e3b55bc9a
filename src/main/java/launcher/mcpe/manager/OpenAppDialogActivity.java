/*
 * Shows a dialog-style screen that may show an interstitial ad each time it is created, and offers
 * two buttons. One button launches the package named by R.string.minecraft_id and closes the
 * screen; the other only closes it. Clicks reach onOpenApp and onCancel through the ButterKnife
 * binding made in onCreate, so setContentView must run before ButterKnife.bind. The ad counter is
 * static, so every instance shares it for the life of the process.
 */
package launcher.mcpe.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appodeal.ads.Appodeal;

public class OpenAppDialogActivity extends AppCompatActivity {
    /**
     * Counts showInterstitial calls across all instances and recreations, including recreations
     * after rotation; finishing the activity does not reset it.
     */
    private static int appodealCounter = 0;

    @OnClick(R.id.btn_open_app)
    void onOpenApp() {
        openMinecraft();
    }

    @OnClick(R.id.btn_cancel)
    void onCancel() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_app_dialog);

        ButterKnife.bind(this);
        showInterstitial();
    }


    public void showInterstitial() {
        // Example: the first creation makes it 1, which is odd, so no ad is shown. The second
        // makes it 2 and shows the ad if it is loaded. An ad that is not loaded is skipped, not
        // retried.
        appodealCounter++;
        // show an interstitial ad on every second call
        if (appodealCounter % 2 == 0) {
            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                Appodeal.show(OpenAppDialogActivity.this, Appodeal.INTERSTITIAL);
            }
        }
    }

    /**
     * Launch Minecraft
     */
    private void openMinecraft() {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launch activity, and that selects the toast branch below.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.minecraft_id));
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(launchIntent);
            // Finishing after startActivity keeps this dialog off the back stack when the user
            // returns from the launched app.
            this.finish();
        } else {
            // On failure the dialog stays open so the user can still cancel.
            Toast.makeText(this, R.string.alert_message_minecraft_missing, Toast.LENGTH_SHORT).show();
        }
    }
}
