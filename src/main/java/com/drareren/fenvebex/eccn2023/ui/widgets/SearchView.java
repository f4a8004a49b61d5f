/*
 * A custom search bar whose state lives in fields: the expanded flag, the selected, previous and
 * active types, and the filter selection. Package-level static accessors read and change these
 * fields, so helper classes can drive the view. setTypes creates the chips, each tagged with its
 * Type, and updateSearchState marks the chip whose tag equals the selected type. Collapsing clears
 * the types, the selection and the text, disables the field and slides the chips back to offset 0.
 */
package com.drareren.fenvebex.eccn2023.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import extensions.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import resources.R;

import util.FadeAnimator;
import util.KeyboardUtils;

/**
 * The app's search bar: a row of type chips, under it the search field with its clear button and a
 * cancel button. A tap on a chip goes to SearchTypeSelector. The type that expanded the bar is its
 * active type; taps on the other chips then toggle their type in place.
 */
public final class SearchView extends LinearLayout {
    /**
     * Holds one chip per type. updateSearchState compares each child's tag, so every child must
     * carry a Type tag.
     */
    private final LinearLayout chips;
    private final EditText editText;
    private final View buttonClear;
    private final View buttonCancel;
    private final TransitionHelper transitionHelper = new TransitionHelper();
    private final AnimationHelper animationHelper = new AnimationHelper();
    private final FilterController filterController = new FilterController();
    /**
     * Replaced as a whole by setTypes. FilterController and getSelectedFilters both work on this
     * list.
     */
    private List<SearchFilter> filters = new ArrayList<>();
    private SearchCallback searchCallback;
    /**
     * Drives chip marking and the hint. When the bar expands, this value becomes activeType.
     */
    private SearchFilter.Type selectedType;
    private SearchFilter.Type previousType;
    private SearchFilter.Type activeType;
    /**
     * Read through getSearchState as COLLAPSED or EXPANDED.
     */
    private boolean expanded;

    /**
     * The inflated layout must supply searchChips, searchField, searchClear and searchCancel; if
     * any is missing, findViewById returns null and the listener calls below throw.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.app_search_view, this);
        chips = findViewById(R.id.searchChips);
        editText = findViewById(R.id.searchField);
        buttonClear = findViewById(R.id.searchClear);
        buttonCancel = findViewById(R.id.searchCancel);
        editText.addTextChangedListener(new SearchTextWatcher(this));
        buttonClear.setOnClickListener(view -> new SearchResetAction(this).invoke());
        buttonCancel.setOnClickListener(view -> collapse());
    }

    /** One chip per type, in order; onSearch reports the selected ones of the filters. */
    public void setTypes(List<SearchFilter.Type> types, List<SearchFilter> filters) {
        // The list is kept as given and need not match types. A filter is selected only through a
        // Type object identical to its own, because Type does not override equals.
        this.filters = filters;
        chips.removeAllViews();
        for (int position = 0; position < types.size(); position++) {
            SearchFilter.Type type = types.get(position);
            TextView chip = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.search_chip, chips, false);
            chip.setText(type.getId());
            chip.setTag(type);
            // A separate effectively final copy of the index, which the lambda can capture;
            // SearchTypeSelector receives it as the chip's position.
            int chipPosition = position;
            chip.setOnClickListener(view -> new SearchTypeSelector(this).invoke(type, view, chipPosition));
            chips.addView(chip);
        }
    }

    public void setSearchCallback(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    /**
     * Resets everything at once: expanded, active and selected types, filter selection and text.
     * The chips then slide back to 0 over 250 ms, and the final updateSearchState unmarks every
     * chip and empties the hint.
     */
    private void collapse() {
        expanded = false;
        activeType = null;
        selectedType = null;
        filterController.clearSelection();
        // Clearing the Editable fires the text watcher like any other edit.
        resetSearchField(this);
        editText.setEnabled(false);
        ViewUtils.hide(buttonCancel);
        KeyboardUtils.hideKeyboard(editText);
        chips.animate().translationX(0f).setDuration(250L);
        updateSearchState(this);
    }

    static TransitionHelper getTransitionHelper(SearchView searchView) {
        return searchView.transitionHelper;
    }

    static AnimationHelper getAnimationHelper(SearchView searchView) {
        return searchView.animationHelper;
    }

    static FilterController getFilterController(SearchView searchView) {
        return searchView.filterController;
    }

    static SearchState getSearchState(SearchView searchView) {
        // The only mapping from the expanded flag to SearchState.
        return searchView.expanded ? SearchState.EXPANDED : SearchState.COLLAPSED;
    }

    static SearchCallback getSearchCallback(SearchView searchView) {
        return searchView.searchCallback;
    }

    static EditText getEditText(SearchView searchView) {
        return searchView.editText;
    }

    static View getButtonCancel(SearchView searchView) {
        return searchView.buttonCancel;
    }

    /** The field's clear button, faded in while the field holds text. */
    static View getAnimationTarget(SearchView searchView) {
        return searchView.buttonClear;
    }

    static void resetSearchField(SearchView searchView) {
        searchView.editText.getText().clear();
    }

    static boolean isExpanded(SearchView searchView) {
        return searchView.expanded;
    }

    /** Expanding makes the selected type the active one. */
    static void setExpandedFlag(SearchView searchView, boolean expanded) {
        // Example: with SPONSOR selected, expanding makes SPONSOR active; collapsing through here
        // clears activeType but keeps SPONSOR selected.
        searchView.expanded = expanded;
        searchView.activeType = expanded ? searchView.selectedType : null;
    }

    static boolean isTypeActive(SearchView searchView, SearchFilter.Type type) {
        // type must not be null. With no active type this returns false.
        return type.equals(searchView.activeType);
    }

    static SearchFilter.Type getSelectedType(SearchView searchView) {
        return searchView.selectedType;
    }

    static void setSelectedType(SearchView searchView, SearchFilter.Type type) {
        searchView.selectedType = type;
    }

    static void setPreviousType(SearchView searchView, SearchFilter.Type type) {
        searchView.previousType = type;
    }

    static List<SearchFilter> getFilters(SearchView searchView) {
        return searchView.filters;
    }

    static List<SearchFilter> getSelectedFilters(SearchView searchView) {
        // A new list in filter order, and an empty list when nothing is selected.
        List<SearchFilter> selected = new ArrayList<>();
        for (SearchFilter filter : searchView.filters) {
            if (filter.isSelected()) {
                selected.add(filter);
            }
        }
        return selected;
    }

    /** Typed text locks the selected type. */
    static boolean isSelectionLocked(SearchView searchView) {
        // Any character counts, so even a single space locks the selection.
        return searchView.editText.length() > 0;
    }

    /** Marks the selected type's chip and names it in the field's hint. */
    static void updateSearchState(SearchView searchView) {
        for (int i = 0; i < searchView.chips.getChildCount(); i++) {
            View chip = searchView.chips.getChildAt(i);
            // With selectedType null every chip is unmarked. A child without a tag throws here.
            chip.setSelected(chip.getTag().equals(searchView.selectedType));
        }
        // The hint is empty while no type is selected.
        searchView.editText.setHint(searchView.selectedType == null ? "" : searchView.selectedType.getId());
    }

    /** The offset that brings the tapped chip to the start of the bar. */
    static float calculateTranslation(SearchView searchView, View view) {
        // Example: a chip whose left edge sits 120 px into the row gives -120, which slides it to
        // the row's start. getLeft is 0 before layout.
        return -view.getLeft();
    }

    /** Runs collapse, slides the chips by the translation, then runs expand. */
    static void animateSearchBar(SearchView searchView, float translation, Function0<Unit> collapse, Function0<Unit> expand) {
        // collapse runs at once, before the slide. expand runs only as the end action, so a
        // cancelled slide skips it.
        collapse.invoke();
        // translationX sets an absolute offset, so repeated slides do not add up.
        searchView.chips.animate().translationX(translation).setDuration(250L).withEndAction(expand::invoke);
    }

    enum SearchState {
        COLLAPSED,
        EXPANDED
    }

    /** Takes the current search out before the bar slides. */
    final class TransitionHelper {
        void animateOut(SearchState state) {
            updateSearchState(SearchView.this);
            // Only an expanded bar fades its field out. INVISIBLE keeps the field's space in the
            // row.
            if (state == SearchState.EXPANDED) {
                FadeAnimator.INSTANCE.fadeOut(android.R.anim.fade_out, 100, FadeAnimator.Visibility.INVISIBLE, null, editText);
            }
        }
    }

    /** Brings the field in once the bar has slid. */
    final class AnimationHelper {
        void animateIn() {
            // The field is enabled again, because collapse disabled it, before it fades in and
            // asks for focus.
            editText.setEnabled(true);
            FadeAnimator.INSTANCE.fadeIn(android.R.anim.fade_in, 250, editText);
            editText.requestFocus();
        }
    }

    /** Selects the filters by type. */
    final class FilterController {
        void clearSelection() {
            for (SearchFilter filter : filters) {
                filter.setSelected(false);
            }
        }

        /**
         * Leaves only the filters of this type selected. Example: after SPONSOR then EXHIBITOR,
         * only the EXHIBITOR filter is selected.
         */
        void selectType(SearchFilter.Type type) {
            for (SearchFilter filter : filters) {
                filter.setSelected(type.equals(filter.getType()));
            }
        }
    }

    public interface SearchCallback {
        void onTextChanged(String text);

        void onSearch(String text, List<SearchFilter> filters);
    }

    public static final class SearchFilter {
        private final Type type;
        private boolean selected;

        public SearchFilter(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Type has no equals or hashCode. Two Types with the same id therefore differ in every
         * comparison this view makes.
         */
        public static final class Type {
            private final String id;

            public Type(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }
        }
    }
}
