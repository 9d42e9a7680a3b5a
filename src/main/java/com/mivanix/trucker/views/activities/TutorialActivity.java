/*
 * Shows a portrait, swipeable walkthrough of four tutorial images, with a row of dot indicators
 * and a button area that switches between skip and get started. onDatCreate inflates the layout
 * and then builds the pager and the dots. Both read mTutorialPages, so the array length sets the
 * page count, the dot count and which index counts as the last page. Each page change refreshes
 * the dots and the buttons, and onClickDismiss closes the activity.
 */
package com.mivanix.trucker.views.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivanix.trucker.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends DatActivity
{
    private Button mGetStartedButton;
    private View mSkipButton;

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private List<ImageView> mPageIndicator;

    /**
     * Drawable ids in display order; index i becomes both page i and dot i.
     */
    private int[] mTutorialPages = {R.drawable
            .tutorial_1_add_edit_place, R.drawable
            .tutorial_2_filter, R.drawable
            .tutorial_3_maplist, R.drawable
            .tutorial_4_sort};

    public TutorialActivity()
    {
        super();
        // Set in the constructor, so the value is in place before any lifecycle callback of the
        // inherited activity runs.
        mSessionRedirectEnabled = false;
    }

    @Override
    protected void onDatCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_tutorial);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //skip button
        mSkipButton = findViewById(R.id.tutorial_skip_button);
        mGetStartedButton = (Button) findViewById(R.id.get_started_button);

        // The page listener registered in configurePager reads mPageIndicator, which
        // configurePageIndicators fills; page changes arrive only after both calls have returned.
        configurePager();
        configurePageIndicators();
    }

    private void configurePager()
    {
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                selectIndicatorAtPosition(position);
                // With four pages the last index is 3, so reaching position 3 shows get started,
                // and any other position may bring back skip.
                boolean isLastPage = position == mTutorialPages.length -1;
                configureButton(isLastPage);
            }
        });
    }

    /**
     * Adds one dot per page to the page_indicator layout and keeps them in mPageIndicator in the
     * same order, so dot i matches page i. Dot 0 starts filled because the pager opens on page 0.
     */
    private void configurePageIndicators()
    {
        mPageIndicator = new ArrayList<>();
        LinearLayout pageIndicator = (LinearLayout) findViewById(R.id.page_indicator);
        for(int i = 0; i < mTutorialPages.length; i++)
        {
            ImageView indicator = new ImageView(this);
            if(i == 0)
            {
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.full_circle));
            }
            else
            {
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.empty_circle));
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            layoutParams.setMargins(20, 20, 20, 20);
            pageIndicator.addView(indicator, layoutParams);
            mPageIndicator.add(indicator);
        }
    }

    /**
     * On the last page the get started button is shown. On other pages skip comes back only when
     * get started is currently visible, so until the last page is first reached both buttons keep
     * the visibility the layout gives them.
     */
    private void configureButton(boolean isLastPage)
    {
        if(isLastPage)
        {
            showDoneButton();
        }
        else
        {
            if(mGetStartedButton.getVisibility() == View.VISIBLE)
            {
                showSkipButton();
            }
        }

    }

    private void showSkipButton()
    {
        mGetStartedButton.setVisibility(View.GONE);
        mSkipButton.setVisibility(View.VISIBLE);
    }

    private void showDoneButton()
    {
        mSkipButton.setVisibility(View.GONE);
        mGetStartedButton.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws every dot, filled at pos and empty elsewhere, so the previously selected dot is
     * cleared without being tracked.
     */
    private void selectIndicatorAtPosition(int pos)
    {
        Resources resources = getResources();
        for(int i = 0; i < mTutorialPages.length; i++)
        {
            Drawable d = resources.getDrawable((i == pos) ? R.drawable.full_circle : R.drawable.empty_circle);
            mPageIndicator.get(i).setImageDrawable(d);
        }
    }

    /**
     * Ends the activity; the View argument is not read.
     */
    public void onClickDismiss(View view)
    {
        finish();
    }

    /**
     * A pager adapter that shows one TutorialFragment per tutorial page, in
     * sequence.
     */
    private class TutorialPagerAdapter extends FragmentStatePagerAdapter
    {
        public TutorialPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Each page is a new fragment that carries only its drawable id.
            // FragmentStatePagerAdapter may destroy off-screen pages and call this again when they
            // return.
            return TutorialFragment.newInstance(mTutorialPages[position]);
        }

        @Override
        public int getCount()
        {
            return mTutorialPages.length;
        }
    }

    /**
     * Public and static with a no-argument constructor, so the system can recreate it. The image
     * id travels in the arguments bundle rather than in a field, so it survives that recreation.
     */
    public static class TutorialFragment extends Fragment
    {
        public static TutorialFragment newInstance(int imageResourceId)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("resourceID", imageResourceId);
            TutorialFragment tutorialFragment = new TutorialFragment();
            tutorialFragment.setArguments(bundle);
            return tutorialFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // Reads the "resourceID" key that newInstance writes; the two keys must stay
            // identical.
            int resourceID = getArguments().getInt("resourceID");
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_page, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setImageResource(resourceID);
            return view;
        }
    }
}
