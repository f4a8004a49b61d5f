/*
 * Pager adapter whose page count follows a replaceable item list, starting empty with zero pages.
 */
package app.pager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPagerAdapter<T> extends FragmentStatePagerAdapter {
	private List<? extends T> items = new ArrayList<>();

	public ListPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	protected final List<T> getItems() {
		return (List<T>) items;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes to that list change the
	 * count.
	 */
	protected final void setItems(List<? extends T> items) {
		this.items = items;
	}
}
