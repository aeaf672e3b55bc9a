/*
 * Shows the uploader as a three-page ViewPager whose fragments are built in onCreate. The activity
 * finishes when the last page calls donePressed through UploaderDelegate.
 */
package launcher.mcpe.manager.uploader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import launcher.mcpe.manager.R;

/**
 * Pages through the uploader's steps; the final step's done button finishes the activity.
 */
public class UploaderActivity extends AppCompatActivity implements Listeners.UploaderDelegate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploader);

        // FinalStepFragment gets this activity as its delegate, which is how its done button
        // reaches finish.
        final Fragment[] pages = {new UploaderActivityFragment(), new MapsEditFragment(), new FinalStepFragment(this)};
        ViewPager pager = findViewById(R.id.uploader_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position stays within 0 to 2 because getCount returns the array's length.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }

    @Override
    public void donePressed() {
        finish();
    }
}
