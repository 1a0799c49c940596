/*
 * Shows a list of items, handed in through the arguments, that each carry a magnet code, and lets
 * members act on that code. newInstance stores the list in the arguments, onCreate reads it back,
 * and onActivityCreated binds it to the RecyclerView found in onCreateView. A tap checks the
 * current AVUser's vip and wmonthvip fields. Members get a dialog, and others get an offer to open
 * the recharge screen. The dialog keeps the tapped item's code in address, and onClick sends it to
 * a fixed external download app, to the clipboard, or to any app that handles a VIEW intent.
 */
package com.vallero.king.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.vallero.king.adapter.PiankuMovieHdRecycleViewAdapter;
import com.vallero.king.custominterface.onMovieDownItemClickLinstener;
import com.vallero.king.po.DownItem;
import com.vallero.king.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for adapter item taps and for the option views inside the dialog.
 */
public class PianKuDownFragment extends Fragment implements onMovieDownItemClickLinstener,View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";


    RecyclerView resultRecycle;

    TextView empty;



    PiankuMovieHdRecycleViewAdapter  myAdapter;


    /**
     * Holds the items from the arguments, indexed by adapter position in onMovieItemDownClick. It
     * stays null when the fragment was created without arguments.
     */
    private List<DownItem> plist;
    /**
     * Holds the magnet code of the item whose dialog was opened last. All three dialog actions
     * read it.
     */
    String address;

    public PianKuDownFragment() {

    }


    /**
     * Because of the cast, the list must be an ArrayList at run time. Its items go into the Bundle
     * as Parcelables, so they come back in onCreate after the fragment is re-created.
     */
    public static PianKuDownFragment newInstance(List<DownItem> cataloglist) {
        PianKuDownFragment fragment = new PianKuDownFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList(ARG_PARAM1,(ArrayList)cataloglist);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads back the list that newInstance stored. A fragment made with the no-argument
            // constructor keeps plist null.
            plist=getArguments().getParcelableArrayList(ARG_PARAM1);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_baidu_pan_down, container, false);
        resultRecycle=(RecyclerView)v.findViewById(R.id.list);
        empty=(TextView)v.findViewById(R.id.empty);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView has set resultRecycle, so the view fields are non-null
        // here.
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);


        myAdapter = new PiankuMovieHdRecycleViewAdapter(plist);
        // Item taps come back to onMovieItemDownClick with the adapter position.
        myAdapter.setOnItemClickListener(this);
        resultRecycle.setAdapter(myAdapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * Holds the most recent option dialog. Each showoperationdialog call replaces it, and onClick
     * dismisses it.
     */
    private AlertDialog dialog;


    private void showoperationdialog(String address){
        // The code is saved in a field because the click handlers receive only the tapped View,
        // not the item.
        this.address=address;
        AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.down_item_way,null);
        TextView thunder=(TextView)view.findViewById(R.id.thunderdown);
        View split=view.findViewById(R.id.line);
        TextView copy=(TextView)view.findViewById(R.id.copymagcode);
        TextView third=(TextView)view.findViewById(R.id.thirddown);

        thunder.setOnClickListener(this);
        third.setOnClickListener(this);
        copy.setOnClickListener(this);

        builder.setView(view);

        dialog=builder.create();
        dialog.setCancelable(true);
        dialog.show();

    }

    private void openbrowser(String add){

        Intent intent=new Intent();

        intent.setAction("android.intent.action.VIEW");
        Uri url=Uri.parse(add);
        intent.setData(url);
        // resolveActivity returns null when no installed app can handle the VIEW intent for this
        // Uri. The chooser opens only when at least one app can, and otherwise an error toast is
        // shown.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "请选择"));
        } else {
            MyToast.showError(getActivity(),"未检测到可用组件");
        }
    }

    private void openxunlei(String add){
        Intent intent=new Intent();

        intent.setAction("android.intent.action.VIEW");
        Uri url=Uri.parse(add);
        intent.setData(url);
        ComponentName componentName = new ComponentName("com.xunlei.downloadprovider", "com.xunlei.downloadprovider.launch.LaunchActivity");
        // The explicit component skips intent resolution. If that app is missing, startActivity
        // throws, and the catch turns this into an error toast.
        intent.setComponent(componentName);

        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(getActivity(),"未检测到迅雷App,请确保手机已安装最新版迅雷");
        }
    }


    private void copyFromText(String str){
        ClipboardManager clip = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard's primary clip with the code as plain text labelled "hash".
        clip.setPrimaryClip(ClipData.newPlainText("hash",str));
        MyToast.showSuccess(getActivity(),"已复制到剪切板");


    }


    private void openShop(){
        Intent intent = new Intent(getActivity(),RechargeCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    private void showleveldialog(){
        AlertDialog.Builder dialog= new AlertDialog.Builder(getActivity());
        dialog.setTitle("VIP专享");
        dialog.setMessage("该资源仅会员可查看");
        // The positive button opens the recharge screen through openShop, and the negative button
        // only closes the dialog.
        dialog.setPositiveButton("开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                openShop();

            }
        });
        dialog.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }


    @Override
    public void onMovieItemDownClick(int pos) {
        // With no signed-in user there are no fields to check, so the user is handled as a
        // non-member.
        if (AVUser.getCurrentUser()==null){
            showleveldialog();
            return;
        }
        // Only VIP or monthly VIP (levels 1-4) users may open the download options
        if (AVUser.getCurrentUser().getInt("vip") != 2
                && AVUser.getCurrentUser().getInt("wmonthvip") != 1
                && AVUser.getCurrentUser().getInt("wmonthvip") != 2
                && AVUser.getCurrentUser().getInt("wmonthvip") != 3
                && AVUser.getCurrentUser().getInt("wmonthvip") != 4){
            showleveldialog();
        }else {
            // Example: with vip 0 and wmonthvip 3, the comparison with 3 is false, so the whole
            // condition fails and this branch runs. vip 2 on its own also reaches it.
            showoperationdialog(plist.get(pos).getMagcode());
        }

    }

    @Override
    public void onClick(View v) {

        // Each branch closes the dialog and then acts on address. For thirddown, the chooser is
        // started before the dismiss.
        if (v.getId()==R.id.thunderdown){
            if (dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
            openxunlei(address);
        }else if (v.getId()==R.id.copymagcode){
            if (dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
            copyFromText(address);
        }else if (v.getId()==R.id.thirddown){
            openbrowser(address);
            if (dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
        }


    }

}
