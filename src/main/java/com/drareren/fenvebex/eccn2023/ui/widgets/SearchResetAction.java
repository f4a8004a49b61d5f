/*
 * Zero-argument Kotlin function whose invoke only calls resetSearchField on the captured
 * SearchView and returns Unit. This lets that reset be passed wherever a Function0 callback is
 * expected.
 */
package com.drareren.fenvebex.eccn2023.ui.widgets;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SearchResetAction extends Lambda<Unit> implements Function0<Unit> {
    final SearchView searchView;

    SearchResetAction(SearchView searchView) {
        super(0);
        this.searchView = searchView;
    }

    @Override
    public Unit invoke() {
        reset();
        return Unit.INSTANCE;
    }

    public final void reset() {
        SearchView.resetSearchField(this.searchView);
    }
}
