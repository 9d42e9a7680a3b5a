/*
 * Feeds a ViewPager from a replaceable list of fragments and titles and listens to the same pager
 * to refresh ads. setItems replaces both lists and notifies the pager. getItemPosition reports any
 * fragment no longer in the list as POSITION_NONE, so the pager rebuilds that page. Every
 * page-change callback casts the current fragment to AdViewRefreshListener and asks it to refresh
 * its ad, so each fragment put in must implement that interface.
 */
package com.drarevo.android.LoadBoard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

// allows for in-place swap of fragments in pager
public class InPlaceAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener  {
	/**
	 * Kept parallel to titles: index i of each describes the same page, so both lists must be the
	 * same length.
	 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<String> titles = new ArrayList<String>();
	private FragmentManager fragmentManager = null;
	private ViewPager viewPager = null;
	public InPlaceAdapter(FragmentManager fm, ViewPager pager) {
		super(fm);
		fragmentManager = fm;
		viewPager = pager;
		// Registers this adapter as the pager's page-change listener, replacing any listener set
		// before.
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Copies the elements of both lists, so later changes to the caller's lists do not reach the
	 * pager. The raw lists must hold Fragments and Strings.
	 */
	public final void setItems(List newFragments, List newTitles) {
		fragments.clear();
		titles.clear();
		fragments.addAll(newFragments);
		titles.addAll(newTitles);	
		notifyDataSetChanged();
		
	}
	@Override
	public int getItemPosition(Object object) {
		// contains uses equals, so a fragment kept across setItems keeps its page.
		if (fragments.contains(object))
			return POSITION_UNCHANGED;
		else
			return POSITION_NONE;
	}
	@Override
	public Fragment getItem(int position) {
		// A position past the end returns null instead of throwing.
		if (position >= fragments.size())
			return null;
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// No bounds check here, so titles must cover every position that getCount reports.
		return titles.get(position);
	}
    @Override
    public final void onPageSelected(int position) {
        AdViewRefreshListener adRefreshListener = null;
        try {
            // An out-of-range position is swallowed and leaves the listener null, so an empty list
            // refreshes nothing.
            adRefreshListener  = (AdViewRefreshListener) fragments.get(position);
        } catch (IndexOutOfBoundsException failure) {}
        if (adRefreshListener != null)
            adRefreshListener.refreshAd();
    }
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        AdViewRefreshListener adRefreshListener = null;
        try {
            adRefreshListener  = (AdViewRefreshListener) fragments.get(position);
        } catch (IndexOutOfBoundsException failure) {}
        if (adRefreshListener != null)
            adRefreshListener.refreshAd();
    }
    @Override
    public final void onPageScrollStateChanged(int state) {
        AdViewRefreshListener adRefreshListener = null;
        try {
            // The scroll state is ignored; the pager's current item picks the fragment.
            adRefreshListener  = (AdViewRefreshListener) fragments.get(viewPager.getCurrentItem());
        } catch (IndexOutOfBoundsException failure) {}
        if (adRefreshListener != null)
            adRefreshListener.refreshAd();
    }

}
