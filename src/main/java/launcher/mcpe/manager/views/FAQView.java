/*
 * Help page that shows the FAQ layout. It has no behaviour of its own beyond inflating that layout
 * into itself and binding it.
 */
package launcher.mcpe.manager.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import launcher.mcpe.manager.R;

public class FAQView extends LinearLayout {

    private static final String TAG = FAQView.class.getSimpleName();

    /**
     * Unlike the attribute constructor, this one inflates no layout, so the view starts empty.
     */
    public FAQView(Context context) {
        super(context);
        init();
    }

    public FAQView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.help_faq, this, true);
        ButterKnife.bind(this);

        init();
    }

    public void init() {
    }

}
