/*
 * A FragmentPagerAdapter with one page per tab tag, where each tag owns a stack of TabInfo
 * entries. The top entry of a stack supplies the fragment class and arguments for that page.
 * Positions come from the order of tabTags.
 */
package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * Keeps a ViewPager and a TabHost in step: selecting a page selects the
 * matching tab and changing the tab moves the pager.
 */


public class SmartAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
protected SmartAdapter() {super(null);}

public interface SaveStateBundle
{

}

private Context context;
private TabHost tabHost;
private ViewPager viewPager;
/**
 * tabTags gives the page order, and tabStacks maps each tag to its stack; getItem relies on every
 * tag having a stack.
 */
private ArrayList<String> tabTags;
private HashMap<String, Stack<TabInfo>> tabStacks;

static final class TabInfo {
public Class<?> fragmentClass;
public Bundle fragmentArgs;

}

@Override
public int getCount() {
// One page per stack, so tabStacks and tabTags must stay the same size.
return tabStacks.size();
}

@Override
public int getItemPosition(final Object object) {
// A fragment stays in place only if its class is still on top of some stack; if that stack's top
// now holds a different class, POSITION_NONE makes the pager replace it.
final ArrayList<Class<?>> fragments = new ArrayList<>();
for(final Stack<TabInfo> stack : tabStacks.values()) {
fragments.add(stack.peek().fragmentClass);
}
if(fragments.contains(object.getClass()))
return POSITION_UNCHANGED;
else
return POSITION_NONE;
}

@Override
public Fragment getItem(final int position) {
// Stack.peek throws EmptyStackException on an empty stack, so each tag needs at least one TabInfo.
final TabInfo info = tabStacks.get(tabTags.get(position)).peek();
return Fragment.instantiate(context, info.fragmentClass.getName(), info.fragmentArgs);
}

@Override
public void onTabChanged(final String tabId) {
// Uses the host's current tab index rather than tabId, because pager positions follow tab order.
final int currentPosition = tabHost.getCurrentTab();
viewPager.setCurrentItem(currentPosition);
}

@Override
public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {}

@Override
public final void onPageSelected(final int position) {
  //Block descendant focus on the tab widget while switching tabs, then restore it.
  final TabWidget tabWidget = tabHost.getTabWidget();
  final int oldFocusability = tabWidget.getDescendantFocusability();
  tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
  tabHost.setCurrentTab(position);
  tabWidget.setDescendantFocusability(oldFocusability);
}

@Override
public final void onPageScrollStateChanged(final int state) {}
}
