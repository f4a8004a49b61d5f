/*
 * Search bar layout holding a text field and search, cancel and delete buttons, all inflated from
 * a layout resource in the constructor. Expanded state is not stored in a field; it is read from
 * the search button's horizontal translation. expandSearch slides that button left by its width,
 * and collapseSearch returns it to zero while moving the cancel button the opposite way. Focus,
 * back-key, text and editor-action listeners on the field route into expandSearch, collapseSearch,
 * the delete-button fade and the SearchListener, which receives onSearch, onExpand and onCollapse.
 */
package com.fenvebex.key4eventslibs.widgets.search;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import resources.R;

import helpers.KeyboardHelper;
import helpers.ViewAnimator;

import listeners.SearchListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import extensions.StringUtils;
import extensions.ViewUtils;

import watchers.SimpleTextWatcher;

public final class SearchView extends LinearLayout {
    /**
     * Each view field is assigned once in _findViews during construction. Every access still
     * checks for null and throws an uninitialized-property exception if that assignment has not
     * happened.
     */
    private ImageButton buttonCancel;
    private ImageButton buttonDelete;
    private ImageButton buttonSearch;
    private EditText editTextSearch;
    /**
     * Optional. While it is null, searches, expands and collapses happen without notifying anyone.
     * It is set through setOnSearchListener, which rejects null.
     */
    private SearchListener searchListener;
    // True while expandSearch focuses the field, before its slide has moved the search button.
    private boolean expanding;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // The bar takes the focus that collapseSearch moves off the field.
        setFocusableInTouchMode(true);
        // Order matters here: the layout must be inflated before _findViews can locate the child
        // views, and those views must be found before any listener is attached to them.
        View.inflate(getContext(), R.layout.search_view, this);
        _findViews();
        _set_onClick_listeners();
        _set_listeners();
    }

    private void _listen_focus() {
        View view = this.editTextSearch;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
            view = null;
        }
        // Gaining focus is a second way into expandSearch besides the search button, for example
        // when the user taps straight into the field.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                SearchView.onSearchFocusChanged(SearchView.this, view, hasFocus);
            }
        });
    }

    private static final void onSearchFocusChanged(SearchView searchView, View view, boolean isFocused) {
        // All three conditions must hold: the bar is collapsed, the field is gaining focus, and
        // expandSearch is not running. Losing focus never collapses the bar.
        if (!searchView.isSearchExpanded() && isFocused && !searchView.expanding) {
            searchView.expandSearch();
        }
    }

    /**
     * Static bridge that lets the anonymous text watcher reach the private delete-button logic.
     */
    public static final void updateDeleteButton(SearchView searchView, CharSequence charSequence) {
        searchView._show_delete_btn_IfTextHasData(charSequence);
    }

    private final void _show_delete_btn_IfTextHasData(CharSequence charSequence) {
        // Null and empty text both lead to hiding. For example, typing one character shows the
        // button, and clearing the field hides it again.
        if (charSequence != null && StringUtils.isNotEmpty(charSequence)) {
            _show_delete_button();
        } else {
            _hide_delete_button();
        }
    }

    private final void _hide_delete_button() {
        View view = this.buttonDelete;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDelete");
            view = null;
        }
        // Only a visible button is faded out, so repeated empty-text events do not restart the
        // fade. The button is actually hidden in the end action, after the 250 ms fade.
        if (view.isShown()) {
            ViewAnimator animator = new ViewAnimator(android.R.anim.fade_out);
            View[] views = new View[1];
            ImageButton imageButton = this.buttonDelete;
            if (imageButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonDelete");
                imageButton = null;
            }
            views[0] = imageButton;
            // Local class used as the fade-out end action. It reads the field again when the fade
            // ends instead of relying on the text that started the hide.
            final class HideDeleteButtonAction extends Lambda<Unit> implements Function0<Unit> {
                HideDeleteButtonAction() {
                    super(0);
                }

                @Override
                public Unit invoke() {
                    hideButton();
                    return Unit.INSTANCE;
                }

                public final void hideButton() {
                    ImageButton buttonDelete = SearchView.this.buttonDelete;
                    if (buttonDelete == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonDelete");
                        buttonDelete = null;
                    }
                    // Text typed while the button fades out keeps it.
                    if (StringUtils.isNotEmpty(getSearchText())) {
                        return;
                    }
                    ViewUtils.hide(buttonDelete);
                }
            }
            animator.setTargets(views).setDuration(250L).withEndAction(new HideDeleteButtonAction()).start();
        }
    }

    private final void _show_delete_button() {
        View view = this.buttonDelete;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDelete");
            view = null;
        }
        // The fade-in runs only when the button is not already shown. The button is made visible
        // in the start action, before the 250 ms fade-in runs.
        if (!view.isShown()) {
            ViewAnimator animator = new ViewAnimator(android.R.anim.fade_in);
            View[] views = new View[1];
            ImageButton imageButton = this.buttonDelete;
            if (imageButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonDelete");
                imageButton = null;
            }
            views[0] = imageButton;
            final class ShowDeleteButtonAction extends Lambda<Unit> implements Function0<Unit> {
                ShowDeleteButtonAction() {
                    super(0);
                }

                @Override
                public Unit invoke() {
                    showButton();
                    return Unit.INSTANCE;
                }

                public final void showButton() {
                    ImageButton buttonDelete = SearchView.this.buttonDelete;
                    if (buttonDelete == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonDelete");
                        buttonDelete = null;
                    }
                    ViewUtils.show(buttonDelete);
                }
            }
            animator.setTargets(views).setDuration(250L).withStartAction(new ShowDeleteButtonAction()).start();
        }
    }

    private final void _findViews() {
        View findViewById = findViewById(R.id.editTextSearch);
        // Each lookup fails with a null-check exception naming the call if the inflated layout
        // lacks that id, before any cast is attempted.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.editTextSearch)");
        this.editTextSearch = (EditText) findViewById;
        View findViewById2 = findViewById(R.id.buttonSearch);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.buttonSearch)");
        this.buttonSearch = (ImageButton) findViewById2;
        View findViewById3 = findViewById(R.id.buttonCancel);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.buttonCancel)");
        this.buttonCancel = (ImageButton) findViewById3;
        View findViewById4 = findViewById(R.id.buttonDelete);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.buttonDelete)");
        this.buttonDelete = (ImageButton) findViewById4;
    }

    private final void _set_onClick_listeners() {
        View view = this.buttonSearch;
        View view2 = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonSearch");
            view = null;
        }
        // The search button expands, cancel collapses and delete clears the field text. Clearing
        // fires the text watcher, which then hides the delete button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchView.onSearchButtonClick(SearchView.this, view);
            }
        });
        View view3 = this.buttonCancel;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonCancel");
            view3 = null;
        }
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchView.onCancelButtonClick(SearchView.this, view);
            }
        });
        View view4 = this.buttonDelete;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDelete");
        } else {
            view2 = view4;
        }
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchView.onDeleteButtonClick(SearchView.this, view);
            }
        });
    }

    private static final void onSearchButtonClick(SearchView searchView, View view) {
        searchView.expandSearch();
    }

    private static final void onCancelButtonClick(SearchView searchView, View view) {
        searchView.collapseSearch();
    }

    private static final void onDeleteButtonClick(SearchView searchView, View view) {
        EditText editText = searchView.editTextSearch;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
            editText = null;
        }
        // Only the text is cleared; the bar stays expanded, and focus and keyboard are left as
        // they are.
        editText.getText().clear();
    }

    private final void _set_listeners() {
        _listen_focus();
        _listen_textChanged();
        _listen_back_key();
        _set_editor_action_listener();
    }

    private final void _listen_back_key() {
        View view = this.editTextSearch;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
            view = null;
        }
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View view, int keyCode, KeyEvent event) {
                return SearchView.onSearchKey(SearchView.this, view, keyCode, event);
            }
        });
    }

    // Releasing the back key while the field has focus acts like the cancel button.
    private static final boolean onSearchKey(SearchView searchView, View view, int keyCode, KeyEvent event) {
        // Only ACTION_UP of the back key is handled. The matching ACTION_DOWN and every other key
        // return false, so default handling still runs.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        View view2 = searchView.editTextSearch;
        View view3 = null;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
            view2 = null;
        }
        // When the field is unfocused, the back key is left to the rest of the window. That
        // includes the state after collapseSearch has moved focus to the bar.
        if (!view2.isFocused()) {
            return false;
        }
        View view4 = searchView.buttonCancel;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonCancel");
        } else {
            view3 = view4;
        }
        // callOnClick goes through the cancel listener, so back and cancel share collapseSearch.
        // Returning true consumes the event.
        view3.callOnClick();
        return true;
    }

    private final void _listen_textChanged() {
        TextView textView = this.editTextSearch;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
            textView = null;
        }
        // Only onTextChanged is overridden, so the delete button follows every edit, including
        // programmatic clears.
        textView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SearchView.updateDeleteButton(SearchView.this, s);
            }
        });
    }

    private final void _set_editor_action_listener() {
        TextView textView = this.editTextSearch;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
            textView = null;
        }
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                return SearchView.onSearchEditorAction(SearchView.this, textView, actionId, event);
            }
        });
    }

    /**
     * Empty text returns true, which consumes the action: nothing is searched and the keyboard
     * stays open. Non-empty text is sent to the listener, the keyboard is hidden, and returning
     * false lets the platform apply its default handling as well.
     */
    private static final boolean onSearchEditorAction(SearchView searchView, TextView textView, int actionId, KeyEvent event) {
        EditText editText = searchView.editTextSearch;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
            editText = null;
        }
        Editable text = editText.getText();
        if (!StringUtils.isNotEmpty(text)) {
            return true;
        }
        SearchListener searchListener = searchView.searchListener;
        if (searchListener != null) {
            searchListener.onSearch(text.toString());
        }
        KeyboardHelper keyboardHelper = KeyboardHelper.INSTANCE;
        Context context = searchView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        EditText editText2 = searchView.editTextSearch;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
            editText2 = null;
        }
        keyboardHelper.hide(context, editText2);
        return false;
    }

    /**
     * Returns the field contents as a String, which is empty rather than null when nothing is
     * typed.
     */
    public String getSearchText() {
        EditText editText = this.editTextSearch;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
            editText = null;
        }
        return editText.getText().toString();
    }

    /**
     * collapseSearch calls this first, so a field that was disabled elsewhere becomes editable
     * again after collapsing.
     */
    public void enableEditText() {
        View view = this.editTextSearch;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
            view = null;
        }
        view.setEnabled(true);
    }

    /**
     * Any nonzero translation counts as expanded, including partway through the collapse slide.
     * Right after expandSearch starts its slide the offset is still 0, so this still returns
     * false.
     */
    public boolean isSearchExpanded() {
        View view = this.buttonSearch;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonSearch");
            view = null;
        }
        return view.getTranslationX() != 0.0f;
    }

    public void expandSearch() {
        View view = this.buttonSearch;
        View view2 = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonSearch");
            view = null;
        }
        // The search button slides left by its own width, so a 48-pixel button goes to -48. At the
        // same time the cancel button slides back to 0. Both take 250 ms.
        ViewPropertyAnimator duration = view.animate().setDuration(250L);
        View view3 = this.buttonSearch;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonSearch");
            view3 = null;
        }
        // getWidth is read when this call runs. Before layout the width is 0, so the button does
        // not move and isSearchExpanded stays false.
        duration.translationX(-view3.getWidth());
        View view4 = this.buttonCancel;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonCancel");
            view4 = null;
        }
        view4.animate().setDuration(250L).translationX(0.0f);
        KeyboardHelper keyboardHelper = KeyboardHelper.INSTANCE;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        EditText editText = this.editTextSearch;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
            editText = null;
        }
        keyboardHelper.show(context, editText);
        View view5 = this.editTextSearch;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
        } else {
            view2 = view5;
        }
        // The flag is raised only around requestFocus because the focus listener runs inside that
        // call. Without the flag, the listener would still see a zero translation and call
        // expandSearch a second time.
        expanding = true;
        view2.requestFocus();
        expanding = false;
        // onExpand fires right away, before the 250 ms slides finish.
        SearchListener searchListener = this.searchListener;
        if (searchListener != null) {
            searchListener.onExpand();
        }
    }

    public void collapseSearch() {
        EditText editText = null;
        // The field is re-enabled and emptied first. Clearing it triggers the text watcher, which
        // fades out the delete button.
        enableEditText();
        EditText editText2 = this.editTextSearch;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
            editText2 = null;
        }
        editText2.getText().clear();
        View view = this.buttonSearch;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonSearch");
            view = null;
        }
        // Reverses expandSearch: the search button returns to 0, and the cancel button moves right
        // by its own width, for example +48 for a 48-pixel button. Both take 250 ms.
        view.animate().translationX(0.0f).setDuration(250L).start();
        View view2 = this.buttonCancel;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonCancel");
            view2 = null;
        }
        ViewPropertyAnimator animate = view2.animate();
        View view3 = this.buttonCancel;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonCancel");
            view3 = null;
        }
        animate.translationX(view3.getWidth()).setDuration(250L).start();
        KeyboardHelper keyboardHelper = KeyboardHelper.INSTANCE;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        EditText editText3 = this.editTextSearch;
        if (editText3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editTextSearch");
        } else {
            editText = editText3;
        }
        keyboardHelper.hide(context, editText);
        // Taking focus off the field here is what lets a later tap into the field fire the focus
        // listener and expand the bar again.
        requestFocus();
        // onCollapse is called right away, before the slide animations end.
        SearchListener searchListener = this.searchListener;
        if (searchListener != null) {
            searchListener.onCollapse();
        }
    }

    /**
     * Replaces any earlier listener, since only one is held at a time. A null argument throws.
     */
    public void setOnSearchListener(SearchListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.searchListener = listener;
    }
}
