/*
 * Lists download entries handed in through the fragment arguments and opens an entry's link only
 * for signed-in users with a qualifying membership. newInstance puts the list in the arguments,
 * onCreate takes it back, and onActivityCreated binds it to the adapter. A tap checks the current
 * cloud user and either launches a browser chooser or shows a dialog leading to the recharge
 * screen. The handler either refreshes the list and hides the empty view, or hides the list and
 * shows the empty view.
 */
package com.vallero.king.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVUser;
import com.vallero.king.R;
import com.vallero.king.RechargeCenterActivity;
import com.vallero.king.adapter.MjTTBaiduPanDownRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.DownItem;
import com.vallero.king.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class MjTTBaiduPanDownFragment extends Fragment implements onItemClickLinstener {
    private static final String ARG_PARAM1 = "param1";
    private int mid;
    private List<DownItem> plist  = new ArrayList<>();
    MjTTBaiduPanDownRecycleViewAdapter myAdapter;
    RecyclerView resultRecycle;
    TextView empty;

    /**
     * Code 200 reveals the list and 99 switches to the empty-state view; no other codes have any
     * effect.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                getsourcefail();
            }else if (msg.what == 200) {
                getsourcesuccess();
            }
        }
    };

    public MjTTBaiduPanDownFragment() {

    }
    public static MjTTBaiduPanDownFragment newInstance(List<DownItem> param1) {
        MjTTBaiduPanDownFragment fragment = new MjTTBaiduPanDownFragment();
        Bundle args = new Bundle();
        // The raw cast lets a List be stored as a parcelable ArrayList, so the argument must
        // actually be an ArrayList of parcelable DownItems.
        args.putParcelableArrayList(ARG_PARAM1, (ArrayList) param1);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The list from the arguments replaces the empty default and is the one the adapter
            // and click handler index.
            plist = getArguments().getParcelableArrayList(ARG_PARAM1);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baidu_pan_down, container, false);
        resultRecycle = view.findViewById(R.id.list);
        empty = view.findViewById(R.id.empty);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        // The adapter gets the same list object that onItemClick reads, so positions line up.
        myAdapter = new MjTTBaiduPanDownRecycleViewAdapter(plist);
        myAdapter.setOnItemClickListener(this);
        resultRecycle.setAdapter(myAdapter);
    }
    private void getsourcesuccess(){
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        // Neither this method nor getsourcefail checks empty for null, so both expect the view to
        // be created first.
        empty.setVisibility(View.GONE);
    }
    private void getsourcefail(){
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
        // Access needs a signed-in user with vip equal to 2 or wmonthvip between 1 and 4. For
        // example, vip 0 with wmonthvip 3 passes, while vip 1 with wmonthvip 0 gets the membership
        // dialog.
        if (AVUser.getCurrentUser() == null) {
            showleveldialog();
        }else if (AVUser.getCurrentUser().getInt("vip") != 2 && AVUser.getCurrentUser().getInt("wmonthvip") != 1 && AVUser.getCurrentUser().getInt("wmonthvip") != 2 && AVUser.getCurrentUser().getInt("wmonthvip") != 3 && AVUser.getCurrentUser().getInt("wmonthvip") != 4) {
            showleveldialog();
        }else {
            // The entry's magcode is treated as a URI and handed to any app that can view it.
            openbrowser(plist.get(position).getMagcode());
        }
    }
    private void openbrowser(String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The chooser is started only if some activity can handle the VIEW intent; otherwise an
        // error toast says no component was found.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            this.startActivity(Intent.createChooser(intent, "请选择"));
        } else {
            MyToast.showError(getActivity(),"未检测到可用组件");
        }
    }
    private void openShop(){
        Intent i = new Intent(getActivity(), RechargeCenterActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
    /**
     * Dialog with a confirm button that opens the recharge center; the cancel button and tapping
     * outside just close it.
     */
    private void showleveldialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("VIP专享");
        builder.setMessage("该资源仅会员可查看");
        builder.setPositiveButton("开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openShop();
            }
        });
        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(true);
        builder.show();
    }
}
