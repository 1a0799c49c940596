/*
 * Inflates the fixed fragment_day_one_card layout and holds no state or logic of its own.
 */
package com.vallero.king.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vallero.king.R;

/**
 * 每日推荐 card page; only MainActivity.setDayOneCard, which nothing calls, shows it.
 */
public class DayOneCardFragment extends Fragment {

    /**
     * Both arguments are ignored and no Bundle is attached, so every instance is the same.
     */
    public static DayOneCardFragment newInstance(String param1, String param2) {
        return new DayOneCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_day_one_card, container, false);
    }
}
