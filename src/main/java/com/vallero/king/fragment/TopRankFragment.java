/*
 * Fetches a ranking JSON over HTTP on an IO thread, parses it with Gson into BookRankPO, and on
 * completion fills two ExpandableListViews, one for the male rankings and one for the female
 * rankings. Both adapters are created once over four group/child list fields. showRankList clears
 * and refills those same list objects and then notifies the adapters, so the fields must never be
 * reassigned. Entries flagged as collapsed are gathered under one extra group, and tapping an item
 * opens BookRankActivity with it. Pending requests are disposed in onDestroyView.
 */
package com.vallero.king.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.vallero.king.BookRankActivity;
import com.vallero.king.R;
import com.vallero.king.adapter.TopRankAdapter;
import com.vallero.king.custominterface.OnRvItemClickListener;
import com.vallero.king.po.BookRankItemPO;
import com.vallero.king.po.BookRankPO;
import com.vallero.king.util.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 展示男女频排行榜
 */
public class TopRankFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    ExpandableListView elvFeMale;
    ExpandableListView elvMale;
    /**
     * Set on the IO thread inside sampleObservable and read on the main thread in onComplete.
     */
    private BookRankPO bp;
    private TopRankAdapter maleAdapter;
    private TopRankAdapter femaleAdapter;
    //榜单
    private List<BookRankItemPO> maleGroups = new ArrayList<>();
    private List<List<BookRankItemPO>> maleChilds = new ArrayList<>();
    private List<BookRankItemPO> femaleGroups = new ArrayList<>();
    private List<List<BookRankItemPO>> femaleChilds = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public TopRankFragment() {
        // Required empty public constructor
    }


    public static TopRankFragment newInstance(String param1, String param2) {
        TopRankFragment fragment = new TopRankFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_top_rank, container, false);
        elvFeMale = (ExpandableListView) view.findViewById(R.id.elvFeMale);
        elvMale = (ExpandableListView) view.findViewById(R.id.elvMale);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDatas();
    }

    public void initDatas() {
        // The adapters keep references to these list objects, which is why later updates must
        // mutate the lists rather than replace them.
        maleAdapter = new TopRankAdapter(getActivity(), maleGroups, maleChilds);
        femaleAdapter = new TopRankAdapter(getActivity(), femaleGroups, femaleChilds);
        //item点击事件
        maleAdapter.setItemClickListener(new ClickListener());
        femaleAdapter.setItemClickListener(new ClickListener());
        configViews();
    }

    public void configViews() {
        elvMale.setAdapter(maleAdapter);
        elvFeMale.setAdapter(femaleAdapter);
        // The fetch starts only after both adapters are attached, so notifyDataSetChanged in the
        // update methods refreshes visible views.
        onRunSchedulergetHash();
    }

    class ClickListener implements OnRvItemClickListener<BookRankItemPO> {


        @Override
        public void onItemClick(View view, int position, BookRankItemPO bookRankItemPO) {
            // Items without data are ignored.
            if (bookRankItemPO != null) {
                openrank(bookRankItemPO);
            }
        }
    }

    public void showRankList(BookRankPO bookRankPO) {


        // Clearing first keeps a repeated fetch from appending duplicates.
        maleGroups.clear();
        maleChilds.clear();
        femaleGroups.clear();
        femaleChilds.clear();

        //初始化male
        updateMale(bookRankPO);
        //初始化female
        updateFemale(bookRankPO);
    }

    private void updateMale(BookRankPO bookRankPO) {
        List<BookRankItemPO> male = bookRankPO.getMale();
        List<BookRankItemPO> childs = new ArrayList<>();
        // For male items A (not collapsed), B and C (collapsed), the result is groups [A,
        // "别人家的排行榜"] and children [[], [B, C]]. When no item is collapsed, no extra group is
        // added.
        for (BookRankItemPO itemPO : male) {
            if (itemPO.isCollapse()) {
                childs.add(itemPO);
            } else {
                maleGroups.add(itemPO);
                maleChilds.add(new ArrayList<BookRankItemPO>());
            }
        }
        if (childs.size() > 0) {
            maleGroups.add(new BookRankItemPO("别人家的排行榜"));
            maleChilds.add(childs);
        }
        maleAdapter.notifyDataSetChanged();

    }

    private void updateFemale(BookRankPO bookRankPO) {
        List<BookRankItemPO> female = bookRankPO.getFemale();
        List<BookRankItemPO> childs = new ArrayList<>();
        // Same split as updateMale, applied to the female list and its adapter.
        for (BookRankItemPO itemPO : female) {
            if (itemPO.isCollapse()) {
                childs.add(itemPO);
            } else {
                femaleGroups.add(itemPO);
                femaleChilds.add(new ArrayList<BookRankItemPO>());
            }
        }
        if (childs.size() > 0) {


            femaleGroups.add(new BookRankItemPO("别人家的排行榜"));

            femaleChilds.add(childs);
        }
        femaleAdapter.notifyDataSetChanged();

    }


    private void openrank(BookRankItemPO po) {
        Intent i = new Intent(getActivity(), BookRankActivity.class);
        i.putExtra("data", po);
        // Marks the launch to start in a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


    /**
     * 获取排行榜
     */
    void onRunSchedulergetHash() {
        // The emitted value is ignored and onComplete reads the bp field instead. onError is
        // empty, so a failed fetch leaves the lists as they were.
        disposables.add(sampleObservable()
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                // this adds an observer
                .subscribeWith(new DisposableObserver<BookRankPO>() {

                    @Override
                    public void onNext(BookRankPO num) {


                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        showRankList(bp);
                    }
                }));
    }

    Observable<BookRankPO> sampleObservable() {
        return Observable.defer(new Callable<ObservableSource<? extends BookRankPO>>() {


            @Override
            public ObservableSource<? extends BookRankPO> call() throws Exception {


                // A request or parse exception is printed and does not leave this try block.
                try {
                    bp = gettype();
                    return Observable.just(bp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Observable.just(null);
            }
        });
    }

    private BookRankPO gettype() {
        Gson gson = new Gson();
        byte[] json = null;
        // Returns null when the body is null, when UTF-8 decoding throws, or when the parsed
        // response's isOk flag is false.
        json = HttpUtils.getjson("http://api.zhuishushenqi.com/ranking/gender");
        BookRankPO poo = null;
        if (json != null)
            try {
                String center = new String(json, "utf-8");

                poo = gson.fromJson(center, BookRankPO.class);
                if (!poo.isOk()) {
                    return null;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }


        return poo;

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }


}
