/*
 * Zero-argument Kotlin function that SearchTypeSelector passes to animateSearchBar as the expand
 * step when the bar is not yet expanded. Invoking it sets the captured SearchView's expanded flag,
 * shows its cancel button and calls the animation helper's animateIn.
 */
package com.drareren.fenvebex.eccn2023.ui.widgets;

import extensions.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SearchExpandStartAction extends Lambda<Unit> implements Function0<Unit> {
    final SearchView searchView;

    SearchExpandStartAction(SearchView searchView) {
        super(0);
        this.searchView = searchView;
    }

    @Override
    public Unit invoke() {
        expand();
        return Unit.INSTANCE;
    }

    public final void expand() {
        SearchView.setExpandedFlag(this.searchView, true);
        ViewUtils.show(SearchView.getButtonCancel(this.searchView));
        SearchView.getAnimationHelper(this.searchView).animateIn();
    }
}
