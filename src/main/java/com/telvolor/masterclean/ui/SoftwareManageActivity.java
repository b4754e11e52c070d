/*
 * Shows two pages of SoftwareManageFragment, titled "Installed Apps" and "System Apps", under a
 * sliding tab strip. onCreate attaches the adapter to the pager, then the pager to the tab strip,
 * and setupTabs styles the strip. Both the back key and the up button first show an ad through the
 * base class's adHelper, and they finish only when its listener reports back.
 */
package com.telvolor.masterclean.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;

import butterknife.BindView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.base.BaseActivity2;
import com.telvolor.masterclean.fragment.BaseFragmentPagerAdapter;
import com.telvolor.masterclean.fragment.SoftwareManageFragment;
import com.telvolor.masterclean.views.SlidingTab;

import garvivio.bananaone.app.BananaApp;

public class SoftwareManageActivity extends BaseActivity2 {

    /**
     * Filled by SoftwareManageActivity_ViewBinding, which fails if either id is missing from the
     * view tree.
     */
    @BindView(R.id.tabs)
    SlidingTab tabs;
    @BindView(R.id.pagerFragmentTask)
    ViewPager pager;
    Resources resources;

    private SoftwareManagePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_manage);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        resources = getResources();
        pagerAdapter = new SoftwareManagePagerAdapter(getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);

        // A 4 dp gap in pixels, truncated by the cast; at density 2.0 it is 8 px between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);

        setupTabs();

    }

    private void setupTabs() {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        // Sizes are given in dp and sp and converted for this screen; for example, 16 sp at a
        // scaled density of 2.0 gives a 32 px text size.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setTextColor(Color.parseColor("#ffffff"));
        tabs.setIndicatorColor(Color.parseColor("#ffffff"));
        tabs.setSelectedTextColor(Color.parseColor("#ffffff"));
        tabs.setTabBackground( 0);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The activity finishes once the ad listener fires, whatever its result flag says.
            adHelper.showAd(new BananaApp.OnFinishListener() {
                @Override
                public void onFinish(boolean result) {
                    finish();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back closes the activity only through the ad
        // listener's finish().
        adHelper.showAd(new BananaApp.OnFinishListener() {
            @Override
            public void onFinish(boolean result) {
                finish();
            }
        });
    }


    public class SoftwareManagePagerAdapter extends BaseFragmentPagerAdapter {

        /**
         * Title order sets the page positions: 0 is installed apps and 1 is system apps; getCount
         * follows this array's length.
         */
        private final String[] titles = {"Installed Apps", "System Apps"};

        public SoftwareManagePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Each page fragment learns which list to show only from the "position" argument, and
            // addFragment passes it to the base adapter.
            final SoftwareManageFragment fragment = new SoftwareManageFragment();
            final Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            addFragment(fragment);

            return fragment;
        }


    }

}
