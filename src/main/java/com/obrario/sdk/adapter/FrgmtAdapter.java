/*
 * Pager adapter that serves fragments straight from a list, position for position, with the page
 * count equal to the list size.
 */
package com.obrario.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FrgmtAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments= new ArrayList<Fragment>();

	private FrgmtAdapter(FragmentManager fm) {
		super(fm);
	}

	public FrgmtAdapter(FragmentManager fm, ArrayList<Fragment> frgmts) {
		super(fm);
		// The caller's list is kept by reference, not copied, so later changes to that list change
		// the pages served.
		this.fragments = frgmts;
	
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

}
