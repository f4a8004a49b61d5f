/*
 * Handles a tap on a search filter type, given the type, the tapped view and its position. When
 * the SearchView is expanded and the type is not active, it toggles the selected type, syncs the
 * filter controller and each filter's selected flag, updates state and reports a search. When the
 * type is already the locked selection, it only refreshes state, or clears the type if no filter
 * is selected. Otherwise it selects the type and animates the bar, using the End actions if
 * already expanded and the Start actions if not.
 */
package com.drareren.fenvebex.eccn2023.ui.widgets;

import android.view.View;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SearchTypeSelector extends Lambda<Unit> implements Function3<SearchView.SearchFilter.Type, View, Integer, Unit> {
    final SearchView searchView;

    SearchTypeSelector(SearchView searchView) {
        // Arity three matches the type, view and position arguments of Function3.
        super(3);
        this.searchView = searchView;
    }

    @Override
    public Unit invoke(SearchView.SearchFilter.Type type, View view, Integer position) {
        // Unboxes the position before delegating, so a null position throws here.
        invoke(type, view, position.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(SearchView.SearchFilter.Type type, View view, int position) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(view, "view");
        float calculateTranslation;
        SearchView target;
        Function0<Unit> collapseAction;
        Function0<Unit> expandAction;
        if (SearchView.isExpanded(this.searchView)) {
            if (!SearchView.isTypeActive(this.searchView, type)) {
                // The old selection is saved before any change, so it is recorded even when this
                // tap clears the selection.
                SearchView.setPreviousType(this.searchView, SearchView.getSelectedType(this.searchView));
                if (Intrinsics.areEqual(type, SearchView.getSelectedType(this.searchView))) {
                    SearchView.getFilterController(this.searchView).clearSelection();
                    SearchView.setSelectedType(this.searchView, null);
                } else {
                    SearchView.setSelectedType(this.searchView, type);
                    SearchView.getFilterController(this.searchView).selectType(type);
                    for (SearchView.SearchFilter filter : SearchView.getFilters(this.searchView)) {
                        SearchView.SearchFilter.Type filterType = filter.getType();
                        // A filter's selected flag becomes true only when its type id equals the
                        // tapped type's id. A filter with no type compares null against that id,
                        // so it ends up deselected unless that id is also null.
                        filter.setSelected(Intrinsics.areEqual(filterType != null ? filterType.getId() : null, type.getId()));
                    }
                }
                SearchView.updateSearchState(this.searchView);
                SearchView.SearchCallback searchCallback = SearchView.getSearchCallback(this.searchView);
                if (searchCallback != null) {
                    // The callback receives the current field text and a new list built from the
                    // selected filters by toList.
                    searchCallback.onSearch(SearchView.getEditText(this.searchView).getText().toString(), CollectionsKt.toList(SearchView.getSelectedFilters(this.searchView)));
                }
                return;
            }
            // Reached only when the type is active. If the type is the locked selection, state is
            // refreshed and the method returns without animating.
            if (Intrinsics.areEqual(type, SearchView.getSelectedType(this.searchView)) && SearchView.isSelectionLocked(this.searchView)) {
                List<SearchView.SearchFilter> filters = SearchView.getFilters(this.searchView);
                boolean noneSelected = true;
                // An empty filter list counts as none selected, so the type is cleared.
                if (!filters.isEmpty()) {
                    Iterator<SearchView.SearchFilter> iterator = filters.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().isSelected()) {
                            noneSelected = false;
                            break;
                        }
                    }
                }
                // Tapping the active type again clears it once no filter is selected.
                if (noneSelected) {
                    SearchView.getFilterController(this.searchView).clearSelection();
                    SearchView.setSelectedType(this.searchView, null);
                }
                SearchView.updateSearchState(this.searchView);
                return;
            }
            SearchView.setSelectedType(this.searchView, type);
            calculateTranslation = SearchView.calculateTranslation(this.searchView, view);
            target = this.searchView;
            collapseAction = new SearchCollapseEndAction(target);
            expandAction = new SearchExpandEndAction(this.searchView);
        } else {
            // Collapsed bar: tapping the locked, already selected type only refreshes state and
            // skips the animation.
            if (Intrinsics.areEqual(SearchView.getSelectedType(this.searchView), type) && SearchView.isSelectionLocked(this.searchView)) {
                SearchView.updateSearchState(this.searchView);
                return;
            }
            SearchView.setSelectedType(this.searchView, type);
            // The translation is computed from the tapped view and passed to animateSearchBar
            // together with the Start collapse and expand actions.
            calculateTranslation = SearchView.calculateTranslation(this.searchView, view);
            target = this.searchView;
            collapseAction = new SearchCollapseStartAction(target);
            expandAction = new SearchExpandStartAction(this.searchView);
        }
        // Both branches that fall through to here have already set the selected type before the
        // bar animates.
        SearchView.animateSearchBar(target, calculateTranslation, collapseAction, expandAction);
    }
}
