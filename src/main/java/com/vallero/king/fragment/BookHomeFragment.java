/*
 * The static addbook and the fragment share only the stored JSON. The fragment sees a change by
 * reading the list again in onResume. The adapter is bound once to the list field, which is then
 * cleared and refilled in place, so the adapter keeps seeing the current books.
 */
package com.vallero.king.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vallero.king.BookDetailActivity;
import com.vallero.king.R;
import com.vallero.king.adapter.BookSearchResultRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.BookDetailPO;
import com.vallero.king.po.BookSearchItemPO;
import com.vallero.king.util.SharePersistent;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The bookshelf: the books opened in BookDetailActivity, latest first, kept as JSON under
 * "bookshelf" with SharePersistent. A row opens the book again.
 */
public class BookHomeFragment extends Fragment implements onItemClickLinstener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String SHELF = "bookshelf";
    private String mParam1;
    private String mParam2;
    private RecyclerView shelfRecyclerView;
    private TextView nonetip;
    /**
     * The adapter holds this same list object, so it must be refilled in place and never replaced.
     */
    private List<BookSearchItemPO> list = new ArrayList<BookSearchItemPO>();

    public BookHomeFragment() {
    }

    public static BookHomeFragment newInstance(String param1, String param2) {
        BookHomeFragment fragment = new BookHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /** Puts the book at the top of the shelf, once. */
    public static void addbook(Context context, String id, BookDetailPO bp) {
        Gson gson = new Gson();
        List<BookSearchItemPO> books = getbooks(context);
        // Removes every entry with the same id, so the book appears once after the insert below,
        // even if stored data held duplicates. id must not be null, since equals is called on it.
        for (Iterator<BookSearchItemPO> it = books.iterator(); it.hasNext(); ) {
            if (id.equals(it.next().get_id())) {
                it.remove();
            }
        }
        // The detail carries the list's fields (title, author, cover) under the same names.
        JsonObject book = gson.toJsonTree(bp).getAsJsonObject();
        // For id "abc", the detail's JSON tree gains "_id":"abc" and is then read back as a list
        // item. When the tree is read back into BookSearchItemPO, any detail field that has no
        // matching item field is ignored.
        book.addProperty("_id", id);
        books.add(0, gson.fromJson(book, BookSearchItemPO.class));
        // The whole list is serialized and written back on each call.
        SharePersistent.getInstance().put(context, SHELF, gson.toJson(books));
    }

    /**
     * A missing or empty value yields a new empty list, so callers never get null. Otherwise the
     * TypeToken makes Gson return a modifiable ArrayList, which addbook then changes in place.
     */
    private static List<BookSearchItemPO> getbooks(Context context) {
        String json = SharePersistent.getInstance().get(context, SHELF);
        if (StringUtils.isEmpty(json)) {
            return new ArrayList<BookSearchItemPO>();
        }
        return new Gson().fromJson(json, new TypeToken<List<BookSearchItemPO>>() {
        }.getType());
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
        View view = inflater.inflate(R.layout.fragment_book_list, container, false);
        nonetip = (TextView) view.findViewById(R.id.tip);
        // onResume decides whether this text is visible.
        nonetip.setText("书架还是空的，去分类、排行或搜索里找书吧");
        shelfRecyclerView = (RecyclerView) view.findViewById(R.id.resultlist);
        shelfRecyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.card_top_margin));
        shelfRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        BookSearchResultRecycleViewAdapter adapter = new BookSearchResultRecycleViewAdapter(getActivity(), Glide.with(this), list);
        adapter.setOnItemClickListener(this);
        shelfRecyclerView.setAdapter(adapter);
        return view;
    }

    /** Reloaded on every return, so a book opened meanwhile shows at the top. */
    @Override
    public void onResume() {
        super.onResume();
        list.clear();
        list.addAll(getbooks(getActivity()));
        // Every row is redrawn, since the reloaded list can differ at any position.
        shelfRecyclerView.getAdapter().notifyDataSetChanged();
        nonetip.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), BookDetailActivity.class);
        // position indexes the same list the adapter draws, so the id belongs to the tapped row.
        intent.putExtra("id", list.get(position).get_id());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
