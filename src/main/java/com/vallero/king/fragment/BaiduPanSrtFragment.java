/*
 * Shows, for one movie id, the download entries of type 3 fetched with an AVOSCloud query, and
 * opens a tapped entry's address in another app. The id arrives through the arguments Bundle in
 * onCreate, and onActivityCreated wires an adapter over plist and only then starts the query. The
 * background callback rewrites plist and posts code 200 or 99 to the handler, which switches
 * between showing the refreshed list and showing the empty text. Taps look up the address in the
 * same plist the adapter displays.
 */
package com.vallero.king.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.vallero.king.R;
import com.vallero.king.adapter.BaiduPanDownRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.SfzDownloadPO;
import com.vallero.king.util.CommUtil;
import com.vallero.king.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class BaiduPanSrtFragment extends Fragment implements onItemClickLinstener {
    RecyclerView resultRecycle;
    TextView empty;
    private static final String ARG_PARAM1 = "param1";
    /**
     * Movie id used in the movieid filter; it is 0 when no arguments were supplied.
     */
    private int mid;
    BaiduPanDownRecycleViewAdapter myAdapter;
    /**
     * Shared by reference with the adapter, so the callback's changes appear once
     * notifyDataSetChanged runs; onItemClick reads addresses from it by position.
     */
    private List<SfzDownloadPO> plist = new ArrayList<SfzDownloadPO>();

    public BaiduPanSrtFragment() {
    }

    /**
     * Putting the id in the arguments keeps it across system recreation, which goes through the
     * empty constructor.
     */
    public static BaiduPanSrtFragment newInstance(int param1) {
        BaiduPanSrtFragment fragment = new BaiduPanSrtFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mid = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the same layout as the other download list, so it expects the ids list and empty.
        View view = inflater.inflate(R.layout.fragment_baidu_pan_down, container, false);
        resultRecycle = (RecyclerView) view.findViewById(R.id.list);
        empty = (TextView) view.findViewById(R.id.empty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        myAdapter = new BaiduPanDownRecycleViewAdapter(plist);
        myAdapter.setOnItemClickListener(BaiduPanSrtFragment.this);
        resultRecycle.setAdapter(myAdapter);
        // Called after setAdapter so that getsourcesuccess finds a non-null myAdapter to notify.
        getsource();
    }

    /**
     * Handler bound to the constructing thread's Looper; the callback posts 99 for failure and 200
     * for success there, and 66 has no effect.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 99) {
                getsourcefail();
            } else if (msg.what == 66) {
            } else if (msg.what == 200) {
                getsourcesuccess();
            }
        }
    };

    /**
     * Newest first by showid, at most CommUtil.PAGESIZE rows. An error and an empty result both go
     * to the failure path. The rows replace those in plist, so a second call, when the view is
     * made again, shows each entry once.
     */
    private void getsource() {
        AVQuery<AVObject> query = AVQuery.getQuery("MovieDownLoadInfo");
        query.orderByDescending("showid");
        query.whereEqualTo("movieid", mid);
        query.whereEqualTo("type", 3);//3是字幕
        query.limit(CommUtil.PAGESIZE);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Short-circuiting on e keeps the list from being read when an error was reported.
                if (e == null && list.size() > 0) {
                    // Only a non-empty result clears the list, so a failed reload keeps the
                    // earlier rows.
                    plist.clear();
                    for (AVObject mo : list) {
                        SfzDownloadPO d = new SfzDownloadPO();
                        d.setName(mo.getString("name"));
                        // The stored field is spelled "adress"; its value is the address later
                        // parsed as a Uri on click.
                        d.setAddress(mo.getString("adress"));
                        plist.add(d);
                    }
                    handler.sendEmptyMessage(200);
                } else {
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }

    private void getsourcesuccess() {
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        empty.setVisibility(View.GONE);
    }

    private void getsourcefail() {
        if (resultRecycle != null) {
            resultRecycle.setVisibility(View.GONE);
        }
        empty.setVisibility(View.VISIBLE);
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
    public void onItemClick(int position) {
        // The position is resolved against plist as it stood at the last notify.
        openbrowser(plist.get(position).getAddress());
    }

    private void openbrowser(String actions) {
        Intent target = new Intent();
        target.setAction(Intent.ACTION_VIEW);
        target.setData(Uri.parse(actions));
        // If no installed activity can handle ACTION_VIEW for this Uri, an error toast is shown
        // rather than an empty chooser.
        if (target.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(Intent.createChooser(target, "请选择浏览器"));
        } else {
            MyToast.showError(getActivity(), "未检测到浏览器");
        }
    }
}
