package launcher.mcpe.manager.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import launcher.mcpe.manager.interfaces.BannerHolder;

/**
 * A scrollable row of text tabs, one per page of a ViewPager. The tab of the current page is
 * selected, drawn in white and scrolled into view; the other tabs are light grey.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int TAB_PADDING_HORIZONTAL_DIP = 16;
    private static final int TAB_PADDING_VERTICAL_DIP = 12;
    private static final int TAB_TEXT_SIZE_SP = 14;

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private BannerHolder bannerHolder;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        tabStrip.setMinimumHeight(dipToPx(48));
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces all tabs with one tab per page of the pager's current adapter and follows its page
     * changes from now on. The listener of a previous pager is removed first.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null) {
            pageChangeListener = null;
            return;
        }

        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            tabStrip.addView(createTab(adapter.getPageTitle(i), i));
        }

        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                if (bannerHolder != null) {
                    bannerHolder.updateItemsVisibility(position);
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Stores the holder that is told about every page change; null stops the calls.
     */
    public void setBannerHolder(BannerHolder bannerHolder) {
        this.bannerHolder = bannerHolder;
    }

    private TextView createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        tab.setTextColor(COLOR_NORMAL);
        tab.setSingleLine(true);
        int horizontal = dipToPx(TAB_PADDING_HORIZONTAL_DIP);
        int vertical = dipToPx(TAB_PADDING_VERTICAL_DIP);
        tab.setPadding(horizontal, vertical, horizontal, vertical);
        tab.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return tab;
    }

    /**
     * Marks only the tab at position and scrolls it into view once the strip is laid out.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }
        final View tab = tabStrip.getChildAt(position);
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab where possible; HorizontalScrollView clamps the offset.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    private int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
