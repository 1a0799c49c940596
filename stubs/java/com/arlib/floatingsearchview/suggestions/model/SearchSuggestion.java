// Small stand-in for com.arlib.floatingsearchview.suggestions.model.SearchSuggestion (floating-search-view):
// a Parcelable suggestion whose body is the text shown and searched.
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {
    String getBody();
}
