/*
 * Zero-argument Kotlin function that SearchTypeSelector passes to animateSearchBar as the collapse
 * step when the bar is not yet expanded. Invoking it runs collapse on the captured SearchView.
 */
package com.drareren.fenvebex.eccn2023.ui.widgets;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import util.KeyboardUtils;

final class SearchCollapseStartAction extends Lambda<Unit> implements Function0<Unit> {
    final SearchView searchView;

    SearchCollapseStartAction(SearchView searchView) {
        super(0);
        this.searchView = searchView;
    }

    @Override
    public Unit invoke() {
        collapse();
        return Unit.INSTANCE;
    }

    public final void collapse() {
        SearchView.getTransitionHelper(this.searchView).animateOut(SearchView.getSearchState(this.searchView));
        KeyboardUtils.hideKeyboard(SearchView.getEditText(this.searchView));
        SearchView.resetSearchField(this.searchView);
        // The field is disabled only if it is still empty after resetSearchField; any text left in
        // it keeps it enabled.
        if (SearchView.getEditText(this.searchView).getText().length() == 0) {
            SearchView.getEditText(this.searchView).setEnabled(false);
        }
    }
}
