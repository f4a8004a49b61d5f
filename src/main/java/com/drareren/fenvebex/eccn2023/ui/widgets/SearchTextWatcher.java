/*
 * Watches the search field and runs on every text change. It forwards the new text to the
 * SearchView's search callback when one is set. It then fades the animation target in over 100 ms
 * while text is present, or fades it out to GONE once the field is empty. Only onTextChanged does
 * any work; the before and after hooks are empty.
 */
package com.drareren.fenvebex.eccn2023.ui.widgets;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.internal.Intrinsics;

import util.FadeAnimator;

public final class SearchTextWatcher implements TextWatcher {
    final SearchView searchView;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    SearchTextWatcher(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
        SearchView.SearchCallback searchCallback = SearchView.getSearchCallback(this.searchView);
        if (searchCallback != null) {
            searchCallback.onTextChanged(s.toString());
        }
        if (s.length() > 0) {
            FadeAnimator.INSTANCE.fadeIn(android.R.anim.fade_in, 100, SearchView.getAnimationTarget(this.searchView));
        } else {
            FadeAnimator.INSTANCE.fadeOut(android.R.anim.fade_out, 100, FadeAnimator.Visibility.GONE, null, SearchView.getAnimationTarget(this.searchView));
        }
    }
}
