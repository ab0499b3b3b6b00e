/*
 * Runs a three-page introduction in a ViewPager, with a row of dots marking the current page and
 * Skip/Next buttons. Each page change redraws the dots, and on the last page Next takes the start
 * label while Skip is hidden. Skip, or Next on the last page, ends the screen with RESULT_OK and
 * the launching intent as result data. The window is laid out full screen behind a transparent
 * status bar.
 */
package view.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tikhelpercorp.R;

public class WelcomeActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;
    private Button mBtnSkip;
    private Button mBtnNext;

    // layouts of all welcome sliders
    private final int[] mLayouts = {
            R.layout.welcome_slide1,
            R.layout.welcome_slide2,
            R.layout.welcome_slide3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let content draw under the status bar with stable insets. Together with
        // changeStatusBarColor, the slides run edge to edge.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        setContentView(R.layout.activity_welcome);

        setupViews();
        FirebaseAnalytics.getInstance(this).logEvent("welcomeActivity_enabled", null);
    }

    private void setupViews() {
        mViewPager =  findViewById(R.id.view_pager);
        mDotsLayout =  findViewById(R.id.layoutDots);
        mBtnSkip =  findViewById(R.id.btn_skip);
        mBtnNext =  findViewById(R.id.btn_next);
        // Dots for page 0 are drawn up front because the page listener fires only on changes, not
        // for the initial page.
        addBottomDots(0);
        // making notification bar transparent
        changeStatusBarColor();
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
        mViewPager.setAdapter(myViewPagerAdapter);
        mViewPager.addOnPageChangeListener(mViewPagerPageChangeListener);
        mBtnSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchMainScreen();
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page
                // if last page the welcome screen is closed
                int current = getItem(+1);
                // getItem(+1) is the index after the current page. With three slides, on index 2
                // it yields 3, which is not below 3, so the screen closes instead of paging.
                if (current < mLayouts.length) {
                    // move to next screen
                    mViewPager.setCurrentItem(current);
                } else {
                    launchMainScreen();
                }
            }
        });
    }

    private void addBottomDots(int currentPage) {
        // Builds one dot per slide. Both color arrays are indexed by the page number, so each
        // needs at least as many entries as there are slides. All dots take the inactive color for
        // the current page, then the current dot is recolored active.
        TextView[] dots = new TextView[mLayouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        // Old dots are cleared first because this runs on every page change.
        mDotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // The HTML entity renders a bullet character as the dot.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            mDotsLayout.addView(dots[i]);
        }

        // Guards an empty slide list, where dots[currentPage] would not exist.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    private int getItem(int i) {
        return mViewPager.getCurrentItem() + i;
    }

    private void launchMainScreen() {
        // Returns the starting intent with RESULT_OK, so a caller that used startActivityForResult
        // can proceed.
        setResult(RESULT_OK, this.getIntent());
        finish();
    }

    //  ViewPager change listener
    ViewPager.OnPageChangeListener mViewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);

            // changing the next button text
            if (position == mLayouts.length - 1) {
                // last page: show the start text and hide skip
                mBtnNext.setText(getString(R.string.start));
                // Skip is hidden on the last page because Next now finishes the screen itself.
                mBtnSkip.setVisibility(View.GONE);
            } else {
                // still pages are left
                mBtnNext.setText(getString(R.string.next));
                mBtnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Making notification bar transparent
     */
    private void changeStatusBarColor() {
        // setStatusBarColor exists only from Lollipop on; older versions keep the default bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * View pager adapter inflating one welcome slide layout per page
     */

    public class MyViewPagerAdapter extends PagerAdapter {

        MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated against the container for correct layout params but not attached, then
            // added by hand. The returned view is itself the page key.
            View view = layoutInflater.inflate(mLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mLayouts.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the view that instantiateItem added when the pager drops the page.
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == obj;
        }
    }
}
