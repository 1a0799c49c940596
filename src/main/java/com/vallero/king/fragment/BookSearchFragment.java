/*
 * Inflates a static layout for the book search tab. When opensearchpage is called, it starts
 * BookSearchActivity with the query under the "keyword" extra. This class keeps no list and makes
 * no network call, because the results are shown by that activity.
 */
package com.vallero.king.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vallero.king.BookSearchActivity;
import com.vallero.king.R;

/**
 * The book search tab. The query typed in BookActivity's search box arrives through
 * opensearchpage and opens the result list.
 */
public class BookSearchFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public BookSearchFragment() {
    }

    /**
     * The two strings go into the arguments Bundle, so they survive the fragment being recreated,
     * and onCreate reads them back.
     */
    public static BookSearchFragment newInstance(String param1, String param2) {
        BookSearchFragment fragment = new BookSearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_search, container, false);
    }

    /**
     * getActivity() must be non-null here, so call this only while the fragment is attached. The
     * query is passed on unchanged, including null or empty values.
     */
    public void opensearchpage(String query) {
        Intent intent = new Intent(getActivity(), BookSearchActivity.class);
        intent.putExtra("keyword", query);
        // This is the same launch flag the other book screens use when opening an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
