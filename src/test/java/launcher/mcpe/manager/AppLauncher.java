package launcher.mcpe.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, through the manifest's launcher intent, against the content
 * server that the README's start command runs (the system property mcpe.server points at it).
 * It runs the main looper until the first list has loaded, prints what the screen shows and saves
 * a picture of the window to target/app-start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch.getComponent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int i = 0; i < 300 && (pager.getAdapter() == null || firstPageList(pager) == null
                || firstPageList(pager).getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        for (int i = 0; i < 40; i++) {
            // Frames as a display shows them, so the first start's drawer slides open.
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        System.out.println("Server: " + System.getProperty("mcpe.server"));
        System.out.println("Toolbar title: '" + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() + "'");
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            tabs.append(" [").append(pager.getAdapter().getPageTitle(i)).append("]");
        }
        System.out.println(tabs);
        RecyclerView list = firstPageList(pager);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            System.out.println("Page 0 item: " + ((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText());
        }

        savePicture(activity, "target/app-start.png");
        // On the very first start the drawer opens by itself over the list; a tap beside it closes
        // it, as a user would, and a second picture shows the list.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            System.out.println("The drawer is open (first start): a tap beside it closes it");
            float x = drawer.getWidth() - 10, y = drawer.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            for (int i = 0; i < 40; i++) {
                // Frames as a display shows them: the drawer's closing animation runs as it draws.
                activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            savePicture(activity, "target/app-list.png");
        }
    }

    private static void savePicture(Activity activity, String path) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static RecyclerView firstPageList(ViewPager pager) {
        View page = pager.getChildCount() > 0 ? pager.getChildAt(0) : null;
        return page == null ? null : (RecyclerView) page.findViewById(R.id.my_recycler_view);
    }
}
