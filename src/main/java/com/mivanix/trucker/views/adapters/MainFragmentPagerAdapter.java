/*
 * Supplies two tabs to a ViewPager, a map at index 0 and a places list at index 1, with titles
 * from mTabTitles. Each fragment the pager instantiates is recorded by position, so getMap and
 * getList hand callers the live instance rather than building a new one.
 */
package com.mivanix.trucker.views.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivanix.trucker.views.fragments.MapFragment;
import com.mivanix.trucker.views.fragments.PlacesListFragment;

/**
 * Fragment pager adapter to display the map and list fragments
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter
{
    //tab indices
    public final static int MAP_TAB_INDEX = 0;
    /**
     * Package-private, unlike MAP_TAB_INDEX.
     */
    final static int LIST_TAB_INDEX = 1;

    //tab titles
    private String[] mTabTitles = {"Map", "List"};

    //keep log of fragments
    private SparseArray<Fragment> mRegisteredFragments;

    public MainFragmentPagerAdapter(FragmentManager fm, Context context){
        super(fm);
        mRegisteredFragments = new SparseArray<>();
    }

    @Override
    public int getCount() {
        // The title array sets the tab count, so adding a tab needs both a title and a case in
        // getItem.
        return mTabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position)
        {
            case LIST_TAB_INDEX:
                return PlacesListFragment.newInstance();
            case MAP_TAB_INDEX:
                return MapFragment.newInstance();
            default:
                // Not reached while getCount returns 2.
                return null;

        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position){
        // The superclass reuses a fragment the FragmentManager already holds and calls getItem
        // only when none exists. Recording its result here therefore keeps the restored instance
        // rather than a fresh one.
        Fragment fragment = (Fragment) super.instantiateItem(container,position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitles[position];
    }


    /**
     * Returns null until the pager has instantiated the map tab; getList behaves the same for the
     * list tab.
     */
    public MapFragment getMap()
    {
        return (MapFragment) mRegisteredFragments.get(MAP_TAB_INDEX);
    }

    public PlacesListFragment getList()
    {
        return (PlacesListFragment) mRegisteredFragments.get(LIST_TAB_INDEX);
    }
}
