/*
 * Builds a horizontal row of equal-width text tabs from a ViewPager's adapter and keeps the
 * highlighted tab in step with the pager. setViewPager must run after the pager has its adapter.
 * It clears the old tabs, adds one tab per page title, sends taps to setCurrentItem and page
 * changes to selectTab, and then marks the current page.
 */
package com.Landaro.RFPManagement.Widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page title of a ViewPager. The current page's tab is selected and coloured;
 * tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	private ViewPager mPager;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Rebuilds the tabs from the pager's current adapter, so it is called again after each new
	 * adapter.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The loop index is copied into a final local so that each click listener keeps its
			// own page number.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// Eight density-independent pixels of side padding, converted to pixels; at a density
			// of 2.0 this is 16 px.
			int side = (int) (8 * getResources().getDisplayMetrics().density);
			tab.setPadding(side, 0, side, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 gives every tab an equal share of the strip's width.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(pager.getCurrentItem());
	}

	/**
	 * Every child is cast to TextView, which holds because setViewPager removes all views before
	 * it adds tabs. A position outside the tab range leaves no tab selected and every tab grey.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.rgb(0x00, 0x99, 0xCC) : Color.GRAY);
		}
	}
}
