/*
 * Drives a SearchView inside a Robolectric activity that has two filter types, and records every
 * callback so the tests can check chip selection, expansion, layout and text reporting after real
 * clicks and text changes. setUp builds the view and registers both types, each with its own
 * filter. It stores each onTextChanged text and each onSearch filter list, and the tests read
 * these back by index. Each interaction is followed by settle, so work posted to the main looper
 * has run before the assertions.
 */
package com.drareren.fenvebex.eccn2023.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import resources.R;

/**
 * Native graphics mode takes Paint measurements and view layout from Android's graphics code
 * instead of simplified shadows, and the width and position assertions depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSearchViewTest {
    private final SearchView.SearchFilter.Type sponsor = new SearchView.SearchFilter.Type("SPONSOR");
    private final SearchView.SearchFilter.Type exhibitor = new SearchView.SearchFilter.Type("EXHIBITOR");
    /**
     * onTextChanged arguments in call order; the last test compares the whole sequence.
     */
    private final List<String> texts = new ArrayList<>();
    /**
     * One filter list per onSearch call, kept in order; the text passed to onSearch is not
     * recorded.
     */
    private final List<List<SearchView.SearchFilter>> searches = new ArrayList<>();
    private SearchView searchView;
    private ViewGroup chips;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        searchView = new SearchView(activity, null);
        activity.setContentView(searchView);
        // The chip assertions assume the chips follow this order, so sponsor is child 0 and
        // exhibitor is child 1.
        searchView.setTypes(List.of(sponsor, exhibitor),
            List.of(new SearchView.SearchFilter(sponsor), new SearchView.SearchFilter(exhibitor)));
        searchView.setSearchCallback(new SearchView.SearchCallback() {
            @Override
            public void onTextChanged(String text) {
                texts.add(text);
            }

            @Override
            public void onSearch(String text, List<SearchView.SearchFilter> filters) {
                searches.add(filters);
            }
        });
        chips = searchView.findViewById(R.id.searchChips);
        // Lets setup work finish so no test starts with posted tasks still pending.
        settle();
    }

    private static void settle() {
        // Advances the paused main looper's clock by 300 ms and runs every task due within that
        // window; anything delayed longer stays pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void chipTapWhileCollapsedSelectsAndExpands() {
        chips.getChildAt(1).performClick();
        settle();
        assertTrue(SearchView.isExpanded(searchView));
        assertSame(exhibitor, SearchView.getSelectedType(searchView));
        assertTrue(chips.getChildAt(1).isSelected());
        // The selected chip must still sit to the right of chip 0.
        assertTrue(chips.getChildAt(1).getLeft() > chips.getChildAt(0).getRight());
        assertTrue(searchView.findViewById(R.id.searchField).isEnabled());
        assertEquals(View.VISIBLE, searchView.findViewById(R.id.searchCancel).getVisibility());
        // The chip row is shifted left by the selected chip's left edge: a left of 120 px gives a
        // translation of -120, which brings that chip to the row's start.
        assertEquals(-chips.getChildAt(1).getLeft(), chips.getTranslationX(), 0f);
    }

    @Test
    public void tappingTheSelectedInactiveTypeClearsIt() {
        chips.getChildAt(0).performClick();
        settle();
        chips.getChildAt(1).performClick();
        // This tap's search must be the first entry, so the earlier expanding tap on chip 0 must
        // not call onSearch.
        assertEquals(1, searches.get(0).size());
        assertSame(exhibitor, searches.get(0).get(0).getType());
        chips.getChildAt(1).performClick();
        assertNull(SearchView.getSelectedType(searchView));
        // List.equals compares contents only, so any empty list returned by the callback passes,
        // whatever its class.
        assertEquals(List.of(), searches.get(1));
    }

    @Test
    public void typingReachesTheCallbackAndTogglesTheClearButton() {
        chips.getChildAt(0).performClick();
        settle();
        android.widget.EditText field = searchView.findViewById(R.id.searchField);
        View clear = searchView.findViewById(R.id.searchClear);
        field.setText("atlas");
        settle();
        // The field must be wide enough to show the whole word in its own paint.
        assertTrue(field.getWidth() > field.getPaint().measureText("atlas"));
        clear.performClick();
        field.setText("a");
        settle();
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        settle();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        // Trace: setText("atlas") gives "atlas", the clear tap gives "", setText("a") gives "a",
        // and the second clear tap gives "". Each change, clears included, reports exactly once.
        assertEquals(List.of("atlas", "", "a", ""), texts);
    }
}
