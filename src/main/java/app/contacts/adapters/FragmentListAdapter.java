package app.contacts.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over a plain list of fragments, in the order they were added (the main screen's tabs).
 */
public class FragmentListAdapter extends FragmentPagerAdapter {

	public List<Fragment> fragments = new ArrayList<>();

	public FragmentListAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
