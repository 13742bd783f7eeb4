/*
 * Supplies the pages of a fragment pager from the pages list. The page count is the list size, and
 * each position returns the fragment at that index, so tabs appear in list order.
 */
package app.contacts.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.MoreAppsFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	public List<MoreAppsFragment> pages = new ArrayList<>();

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

}
