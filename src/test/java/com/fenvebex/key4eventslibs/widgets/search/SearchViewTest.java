/*
 * Exercises a second SearchView, driven through a SearchListener, in an activity where another
 * focusable view holds focus first, so the search field starts unfocused. Each listener call is
 * logged as a string in events ("search " plus the text, "expand", "collapse"). The log is cleared
 * after setup, so each test sees only the calls it causes. Tests use clicks, focus requests, a
 * back key and editor actions, settling the main looper between steps. They check expansion,
 * button translations, field text, delete-button visibility and the soft keyboard through
 * Robolectric's InputMethodManager shadow.
 */
package com.fenvebex.key4eventslibs.widgets.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import listeners.SearchListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.R;

@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {
    private final List<String> events = new ArrayList<>();
    private SearchView searchView;
    private EditText field;
    private InputMethodManager keyboard;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        searchView = new SearchView(activity, null);
        // Without this second view taking focus, the field could start focused, and the later
        // focus requests would not be a change that triggers expansion.
        View elsewhere = new View(activity);
        elsewhere.setFocusableInTouchMode(true);
        layout.addView(elsewhere);
        layout.addView(searchView);
        activity.setContentView(layout);
        elsewhere.requestFocus();
        searchView.setOnSearchListener(new SearchListener() {
            @Override
            public void onSearch(String text) {
                events.add("search " + text);
            }

            @Override
            public void onExpand() {
                events.add("expand");
            }

            @Override
            public void onCollapse() {
                events.add("collapse");
            }
        });
        field = searchView.findViewById(R.id.editTextSearch);
        keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        settle();
        // Drops any calls logged while the view was attached and laid out, so exact list
        // comparisons only see test actions.
        events.clear();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void searchButtonExpandsAndCancelOrBackCollapses() {
        View search = searchView.findViewById(R.id.buttonSearch);
        search.performClick();
        settle();
        // Expanding slides the search button left by its own width: a 48 px button ends at a
        // translation of -48, while cancel returns to its laid-out position at 0.
        assertEquals(-search.getWidth(), search.getTranslationX(), 0f);
        assertEquals(0f, searchView.findViewById(R.id.buttonCancel).getTranslationX(), 0f);
        assertTrue(searchView.isSearchExpanded());
        assertTrue(field.isFocused());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(List.of("expand"), events);

        field.setText("cardio");
        // Cancel must both collapse the view and clear the text typed before it.
        searchView.findViewById(R.id.buttonCancel).performClick();
        settle();
        assertFalse(searchView.isSearchExpanded());
        assertEquals("", field.getText().toString());
        assertEquals("collapse", events.get(events.size() - 1));

        // Focusing the field again re-expands the view, giving the back key something to collapse.
        field.requestFocus();
        settle();
        assertTrue(searchView.isSearchExpanded());
        // Only a key-up event is sent, so the view must react to the release of the back key
        // alone.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(searchView.isSearchExpanded());
        // One collapse comes from cancel and one from back; a duplicate from either would make the
        // count three.
        assertEquals(2, events.stream().filter("collapse"::equals).count());
    }

    @Test
    public void focusingTheCollapsedFieldExpands() {
        assertFalse(searchView.isSearchExpanded());
        field.requestFocus();
        settle();
        assertTrue(searchView.isSearchExpanded());
        assertTrue(events.contains("expand"));
    }

    @Test
    public void deleteButtonFollowsTheText() {
        View delete = searchView.findViewById(R.id.buttonDelete);
        field.setText("m");
        // Checked without settling, so the button must appear as soon as the text changes.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        field.setText("m");
        settle();
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The text is cleared by the click itself, but the hidden state is checked only after
        // settling.
        assertEquals("", field.getText().toString());
        settle();
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void editorActionSearchesOnlyWithText() {
        // With an empty field, the search action must log nothing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(events.isEmpty());
        // Opens the keyboard explicitly so the last assertion can show the search action hides it.
        keyboard.showSoftInput(field, 0);
        field.setText("Müller");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The exact list also proves that setText and the action logged no expand, and that the
        // non-ASCII text passed through unchanged.
        assertEquals(List.of("search Müller"), events);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
