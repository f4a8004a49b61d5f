/*
 * Drives the library search bar through one cycle under Robolectric: expand, search, cancel. It
 * prints each listener event, then the bar's text and expanded flag after the search and again
 * after the cancel. The bar is built in code with no attributes, and its listener is set before
 * the first click.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvebex.key4eventslibs.widgets.search.SearchView;

import java.time.Duration;

import listeners.SearchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.R;

/** Puts the library search bar in a layout, expands it, searches, and collapses it. No test. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        SearchView searchView = new SearchView(activity, null);
        layout.addView(searchView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(layout);
        searchView.setOnSearchListener(new SearchListener() {
            @Override
            public void onSearch(String text) {
                System.out.println("search for \"" + text + "\"");
            }

            @Override
            public void onExpand() {
                System.out.println("expanded");
            }

            @Override
            public void onCollapse() {
                System.out.println("collapsed");
            }
        });
        // Idling lets layout and posted setup run before the first click.
        shadowOf(Looper.getMainLooper()).idle();
        searchView.findViewById(R.id.buttonSearch).performClick();
        // idleFor advances the paused main looper by 300 ms, so delayed posts within that span run
        // before the field is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditText field = searchView.findViewById(R.id.editTextSearch);
        field.setText("cardiology");
        // IME_ACTION_SEARCH acts as the keyboard's search key on the field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        System.out.println("text: " + searchView.getSearchText() + ", expanded: " + searchView.isSearchExpanded());
        searchView.findViewById(R.id.buttonCancel).performClick();
        // Gives the collapse the same 300 ms before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Quotes make an empty text visible in the output.
        System.out.println("text: \"" + searchView.getSearchText() + "\", expanded: " + searchView.isSearchExpanded());
    }
}
