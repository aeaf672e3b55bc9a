/*
 * Displays a title and a number from its layout. Callers fill it through setTitle with a string
 * resource id and through setCount with an int.
 */
package launcher.mcpe.manager.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import launcher.mcpe.manager.R;

public class MapsCountView extends LinearLayout {

    private static final String TAG = MapsCountView.class.getSimpleName();

    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_count)
    TextView txtCount;


    /**
     * Inflates and binds nothing, so setTitle and setCount would find no text views in a view
     * built this way.
     */
    public MapsCountView(Context context) {
        super(context);
        init();
    }

    public MapsCountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.maps_counter_view, this, true);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Needs the attribute constructor, the only one that inflates the layout and binds txtTitle
     * and txtCount.
     */
    public void setTitle(int resId) {
        txtTitle.setText(resId);
    }

    public void setCount(int count) {
        // Shown as decimal text, e.g. 42 becomes "42"; an int passed straight to setText would be
        // read as a resource id.
        txtCount.setText(String.valueOf(count));
    }

    public void init() {
    }
}
