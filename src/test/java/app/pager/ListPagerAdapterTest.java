/*
 * Checks that ListPagerAdapter counts the list passed to setItems, following later changes to that
 * same list.
 */
package app.pager;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListPagerAdapterTest {
    /**
     * A bare subclass: getItem gives empty fragments and show forwards to setItems.
     */
    static final class TitlesAdapter extends ListPagerAdapter<String> {
        TitlesAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return new Fragment();
        }

        void show(List<String> titles) {
            setItems(titles);
        }
    }

    @Test
    public void countFollowsTheGivenList() {
        TitlesAdapter adapter = new TitlesAdapter(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // Zero before any items are set.
        assertEquals(0, adapter.getCount());
        List<String> titles = new ArrayList<>(List.of("Monday", "Tuesday"));
        adapter.show(titles);
        assertEquals(2, adapter.getCount());
        // Adding to the caller's list after setItems raises the count, so the adapter holds that
        // list itself, not a copy.
        titles.add("Wednesday");
        assertEquals(3, adapter.getCount());
    }
}
