package com.vallero.king.fragment;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallero.king.po.BookSearchItemPO;
import com.vallero.king.po.BookSearchPO;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of one ranking (week, month or all-time id), listed and opened as a category's are.
 */
public class BookRankFragment extends BookTypeV2Fragment {
    private static final String ARG_RANK = "rankid";

    public BookRankFragment() {
    }

    public static BookRankFragment newInstance(String rankId) {
        BookRankFragment fragment = new BookRankFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RANK, rankId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    String geturl() {
        return "http://api.zhuishushenqi.com/ranking/" + getArguments().getString(ARG_RANK);
    }

    /** A ranking answer carries its books inside "ranking". */
    @Override
    List<BookSearchItemPO> parse(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        if (!o.has("ok") || !o.get("ok").getAsBoolean()) {
            return null;
        }
        return new ArrayList<BookSearchItemPO>(new Gson().fromJson(o.get("ranking"), BookSearchPO.class).getBooks());
    }
}
