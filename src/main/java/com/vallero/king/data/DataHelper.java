/*
 * Keeps the search keywords in memory as ColorSuggestion objects, loads them from SearchRecordUtil
 * and saves them back through it. initSuggestionList fills the list from storage, and
 * saveSuggestion puts a new keyword first and writes the list back. getHistory and findSuggestions
 * both read the same list and share a per-item history flag: getHistory sets the flag on what it
 * returns, and each findSuggestions run clears every flag before it matches. findSuggestions uses
 * an Android Filter, which matches the query off the calling thread and sends the results back
 * through publishResults.
 */
package com.vallero.king.data;

import android.content.Context;
import android.widget.Filter;

import com.vallero.king.po.SearchRecordPO;
import com.vallero.king.util.SearchRecordUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataHelper {

    // Copy-on-write: the filter's worker thread iterates a snapshot while the UI thread saves or clears.
    private static List<ColorSuggestion> sColorSuggestions = new CopyOnWriteArrayList<>();

    /**
     * Replaces what is in memory with the stored keywords, so a second call does not add them again.
     */
    public static void initSuggestionList(Context ctx) {
        sColorSuggestions.clear();
        // A null or empty stored record leaves the list empty after the clear above.
        List<SearchRecordPO> po=SearchRecordUtil.getRecord(ctx);
        if(po!=null&&po.size()>0)
        for (SearchRecordPO ss:po) {
            sColorSuggestions.add(new ColorSuggestion(ss.getKeyword()));}
    }

    /**
     * The newest keyword goes first in memory and in spol: memory [c, b, a] gives spol [c, b, a],
     * the order initSuggestionList reads back. Only the five newest are saved.
     */
    public static void saveSuggestion(Context ctx,String keyword) {
        // Duplicates are not removed, so saving "a" twice stores two "a" entries. Memory keeps
        // every entry, and only the saved copy is trimmed.
        sColorSuggestions.add(0,new ColorSuggestion(keyword));
        List<SearchRecordPO> spol=new ArrayList<>();
        for(ColorSuggestion ss:sColorSuggestions){
            SearchRecordPO sp=new SearchRecordPO();
            sp.setKeyword(ss.getBody());
            spol.add(sp);
        }
        //最多5条历史记录
        while(spol.size()>5)
        spol.remove(5);
        SearchRecordUtil.saveRecord(ctx,spol);
    }
    /**
     * Returns up to count of the newest entries and sets the history flag on each one. These are
     * the shared objects, not copies. A count of 0 or less never equals the growing size, so every
     * entry is returned.
     */
    public static List<ColorSuggestion> getHistory(Context context, int count) {

        List<ColorSuggestion> suggestionList = new ArrayList<>();

        ColorSuggestion colorSuggestion;
        for (int i = 0; i < sColorSuggestions.size(); i++) {

            colorSuggestion = sColorSuggestions.get(i);
            colorSuggestion.setIsHistory(true);
            suggestionList.add(colorSuggestion);

            if (suggestionList.size() == count) {
                break;
            }
        }

        return suggestionList;
    }

    /**
     * Clears the flag that getHistory sets, so that a later sort sees no item as history.
     */
    public static void resetSuggestionsHistory() {
        for (ColorSuggestion colorSuggestion : sColorSuggestions) {
            colorSuggestion.setIsHistory(false);
        }
    }
    /**
     * Empties only the in-memory list. Stored records stay until saveSuggestion writes a new list.
     */
    public static void clearhistory() {
       sColorSuggestions.clear();
    }
    public static void findSuggestions(Context context, String query, final int limit, final long simulatedDelay, final OnFindSuggestionsListener listener) {
        new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                try {
                    // Simulate network access.
                    Thread.sleep(simulatedDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                DataHelper.resetSuggestionsHistory();

                List<ColorSuggestion> suggestionList = new ArrayList<>();

                // A null or empty query gives an empty result, not the whole list.
                if (!(constraint == null || constraint.length() == 0)) {

                    for (ColorSuggestion suggestion : DataHelper.sColorSuggestions) {
                        // The prefix match ignores case, so "ma" matches "Matrix" but not
                        // "cinema". A limit of -1 means no cap. A limit of 0 also never ends the
                        // loop, because the size is at least 1 after each add.
                        if (suggestion.getBody().toUpperCase().startsWith(constraint.toString().toUpperCase())) {

                            suggestionList.add(suggestion);

                            if (limit != -1 && suggestionList.size() == limit) {
                                break;
                            }
                        }
                    }
                }

                FilterResults results = new FilterResults();
                Collections.sort(suggestionList, new Comparator<ColorSuggestion>() {
                    @Override
                    public int compare(ColorSuggestion lhs, ColorSuggestion rhs) {
                        // When no item is flagged, compare always returns 0. Collections.sort is
                        // stable, so the newest-first order from the list is kept.
                        return lhs.getIsHistory() ? -1 : 0;
                    }
                });
                results.values = suggestionList;
                results.count = suggestionList.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Without a listener, the results are dropped.
                if (listener != null) {
                    listener.onResults((List<ColorSuggestion>) results.values);
                }
            }
        }.filter(query);
    }



    /**
     * Receives the matched suggestions, in newest-first order, once filtering ends.
     */
    public interface OnFindSuggestionsListener {
        void onResults(List<ColorSuggestion> results);
    }

    public interface OnFindColorsListener {
        void onResults(List<ColorWrapper> results);
    }

}
