package app.contacts.adapters;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import app.ui.MoreAppsFragment;

public class TabsPagerAdapter extends d.o.b.d0 {

	public List<MoreAppsFragment> tabs = new ArrayList<>();

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int c() {
		return tabs.size();
	}

}
