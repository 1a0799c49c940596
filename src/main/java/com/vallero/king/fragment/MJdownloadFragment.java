/*
 * Shows the download entries for one item and type, loaded from the backend, and turns a tapped
 * entry into a choice of download ways. onActivityCreated attaches an adapter over plist and calls
 * getsource, whose callback fills plist and posts a code to handler, which then shows the rows or
 * the empty view. Tapping a row opens a dialog of that row's ways. Depending on the way code, the
 * address either opens in a chooser or a second dialog appears whose buttons copy it or pass it to
 * a fixed external app. waylist and pos carry the choice between these dialogs: showdialog sets
 * waylist, showoperationdialog sets pos, and onClick, copyFromText and openxunlei read both.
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

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallero.king.R;
import com.vallero.king.adapter.MJDownRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.MJDownloadPO;
import com.vallero.king.po.MJDownloadWayPO;
import com.vallero.king.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's row-click listener and as the click listener for the operation dialog's
 * buttons, so onItemClick and onClick are called from outside this class.
 */
public class MJdownloadFragment extends Fragment implements onItemClickLinstener, View.OnClickListener {
    RecyclerView resultRecycle;
    TextView empty;
    /**
     * Built over plist in onActivityCreated; getsource refills plist and getsourcesuccess then
     * calls notifyDataSetChanged on it.
     */
    MJDownRecycleViewAdapter myAdapter;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * newInstance writes these keys and onCreate reads them back, so both sides must use the same
     * strings.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filter values for the backend query; they stay null when the fragment was created without
     * arguments.
     */
    private String itemid,type;
    /**
     * Index into waylist of the way picked in the first dialog, read later when an operation
     * button is clicked.
     */
    private int pos;
    /**
     * One row per backend record, kept in ascending jisonid order.
     */
    private List<MJDownloadPO> plist=new ArrayList<>();
    /**
     * Display labels for the tapped row's ways, rebuilt on each showdialog call.
     */
    List<String> wayname=new ArrayList<>();
    /**
     * Replaced by showdialog with the tapped row's own list of ways.
     */
    List<MJDownloadWayPO> waylist=new ArrayList<>();

    public MJdownloadFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param itemid Parameter 1.
     * @param type Parameter 2.
     * @return A new instance of fragment MJdownloadFragment.
     */
    public static MJdownloadFragment newInstance(String itemid, String type) {
        MJdownloadFragment fragment = new MJdownloadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, itemid);
        args.putString(ARG_PARAM2, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, as when the empty constructor is used directly, itemid and type
        // remain null.
        if (getArguments() != null) {
            itemid = getArguments().getString(ARG_PARAM1);
            type = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mjdownload, container, false);
        resultRecycle=(RecyclerView)view.findViewById(R.id.list);
        empty=(TextView)view.findViewById(R.id.empty);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts only after the adapter is attached, so the later notify reaches the
        // list.
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        myAdapter=new MJDownRecycleViewAdapter(plist);
        myAdapter.setOnItemClickListener(this);
        resultRecycle.setAdapter(myAdapter);

        getsource();
    }


    private void getsource(){
        Gson gson=new Gson();
        // Matches records on both jiitemid and type and sorts them by jisonid; for example,
        // jisonid 3, 1, 2 come back as 1, 2, 3.
        AVQuery<AVObject> query = AVQuery.getQuery("SeasonItemList");
        query.orderByAscending("jisonid");
        query.whereEqualTo("jiitemid", itemid);
        query.whereEqualTo("type", type);
        // The callback only fills plist and posts a message code; all view changes happen in
        // handleMessage.
        query.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> am, AVException e) {
                // An error and an empty result both take the failure path; e is checked first, so
                // am is only sized when the query reported no error.
                if (e == null&&am.size()>0) {
                    plist.clear();
                    for (AVObject  av:am){
                        MJDownloadPO po=new MJDownloadPO();

                        po.setJisonid(av.getInt("jisonid"));
                        po.setName(av.getString("name"));
                        po.setType(av.getString("type"));
                        po.setFilesize(av.getString("filesize"));
                        po.setJiitemid(av.getString("jiitemid"));
                        // The ways field is a JSON array string, which Gson parses into
                        // MJDownloadWayPO objects; the TypeToken keeps the list's element type.
                        List<MJDownloadWayPO> wlist = gson.fromJson(av.getString("ways"), new TypeToken<List<MJDownloadWayPO>>() {}.getType());
                        po.setWays(wlist);
                        po.setCtime(av.getDate("createdAt"));
                        // plist is cleared first, so a view recreated on the same instance
                        // shows each row once.
                        plist.add(po);
                    }
                    // 200 means success and 99 failure; handleMessage maps these codes to the UI
                    // updates.
                    handler.sendEmptyMessage(200);
                } else {
                    // 失败
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }

    /**
     * Refreshes the rows and hides the empty view, leaving resultRecycle's visibility unchanged.
     */
    private void getsourcesuccess() {
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        //空数据隐藏
        empty.setVisibility(View.GONE);
    }

    /**
     * Hides the list and shows the empty view; the null check covers a call that arrives before
     * onCreateView has run.
     */
    private void getsourcefail() {
        if (resultRecycle != null) {
            resultRecycle.setVisibility(View.GONE);
        }
        // 没有数据，显示空白
        empty.setVisibility(View.VISIBLE);

    }

    /**
     * Bound to the looper of the thread that constructs the fragment; code 66 is accepted and does
     * nothing.
     */
    Handler handler=new Handler(){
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onItemClick(int postion) {
        // postion is the adapter position and serves directly as an index into plist.
        showdialog(postion);
    }

    private void showdialog(int postion){
        waylist= plist.get(postion).getWays();
        wayname.clear();
        for (MJDownloadWayPO pl:waylist){
            // Only the codes -1, 1, 2, 9, 12 and 999 get a label; any other code adds no entry to
            // wayname.
            if (pl.getWay().equals("-1")){
                wayname.add("迅雷");
            }else if (pl.getWay().equals("1")){
                wayname.add("电驴");
            }else if (pl.getWay().equals("2")){
                wayname.add("磁力");
            }else if (pl.getWay().equals("9")){
                wayname.add("网盘");
            }else if (pl.getWay().equals("12")){
                wayname.add("城通网盘");
            }else if (pl.getWay().equals("999")){
                wayname.add("小米路由器远程离线下载");
            }
        }
        // The index the user picks in this dialog is looked up in waylist, not in wayname.
        String[] gows=wayname.toArray(new String[wayname.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("下载方式");
        builder.setItems(gows, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Code -1 opens the operation dialog without its third button, and codes 1 and 2
                // open it with the third button. Every other code, including 9, 12 and 999, sends
                // the address to openbrower.
                if (waylist.get(which).getWay().equals("-1")) {
                    showoperationdialog(which,false);
                }else if (waylist.get(which).getWay().equals("1")) {
                    showoperationdialog(which,true);
                }else if (waylist.get(which).getWay().equals("2")){
                    showoperationdialog(which,true);
                }else {
                    openbrower(waylist.get(which).getAddress());
                }
            }
        });
        builder.show();
    }

    private void showoperationdialog(int position,boolean showop3){
        // Saved on the fragment because the button clicks arrive in onClick, which receives only
        // the View.
        this.pos=position;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View openxunlei= LayoutInflater.from(getActivity()).inflate(R.layout.mj_downloadlist_operation,null);

        TextView dows1=(TextView)openxunlei.findViewById(R.id.road1);
        TextView dows2=(TextView)openxunlei.findViewById(R.id.road2);
        TextView dows3=(TextView)openxunlei.findViewById(R.id.road3);
        View line2=openxunlei.findViewById(R.id.line2);

        // Without showop3, road3 and its divider line2 are removed, leaving only the copy and
        // road2 buttons.
        if (!showop3){
            dows3.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        dows1.setOnClickListener(this);
        dows2.setOnClickListener(this);
        dows3.setOnClickListener(this);

        builder.setView(openxunlei);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();

    }

    private void openbrower(String url){
        Intent it = new Intent();
        // Builds a VIEW intent for the address and shows a chooser only if some activity can
        // handle it; otherwise it shows an error toast instead of calling startActivity.
        it.setAction("android.intent.action.VIEW");
        it.setData(Uri.parse(url));
        //获取组件
        if (it.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(Intent.createChooser(it,"请选择"));
        }else {
            MyToast.showError(getActivity(),"未检测到可用组件");

        }
    }

    @Override
    public void onClick(View v) {
        // road1 copies the address and shows a toast, road2 sends it to a fixed app, and road3
        // copies it without a toast and then launches another fixed app.
        if (v.getId()==R.id.road1){
            copyFromText(true);
        }else if (v.getId()==R.id.road2){
            openxunlei(waylist.get(pos).getAddress());
        }else if (v.getId()==R.id.road3){
            openallplayer();
        }
    }

    private void openxunlei(String address) {
        final Intent splash = new Intent();
        splash.setAction(Intent.ACTION_VIEW);
        splash.setData(Uri.parse(address));
        // The intent names one explicit activity in another app's package; if that app is missing,
        // startActivity throws and the catch shows an error toast.
        splash.setComponent(new ComponentName("com.xunlei.downloadprovider", "com.xunlei.downloadprovider.launch.dispatch.mocklink.LinkBHOActivity"));
        try {
            startActivity(splash);
        }catch (Exception e){
            e.printStackTrace();
            MyToast.showError(getActivity(),"未检测到迅雷App,请确保手机已安装最新版迅雷");
        }
    }

    private void openallplayer(){
        // This intent carries no data, so the address is copied first to be ready on the clipboard
        // when the other app opens.
        copyFromText(false);
        Intent splash=new Intent();
        splash.setComponent(new ComponentName("com.baidu.netdisk", "com.baidu.netdisk.ui.Navigate"));
        splash.setAction("android.intent.action.MAIN");
        // NEW_TASK starts the other app in its own task.
        splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(splash);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(getActivity(),"未检测百度网盘,请确保手机已安装");
        }
    }

    private void copyFromText(boolean showsuccess) {
        // Depends on showdialog having set waylist and showoperationdialog having set pos.
        String text=waylist.get(pos).getAddress();
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);// 得到剪贴板管理器
        // "hash" is only the clip's label; the copied text is the address.
        ClipData clipData = ClipData.newPlainText("hash", text);
        clipboard.setPrimaryClip(clipData);
        // openallplayer passes false to skip the toast because it launches another app right away.
        if (showsuccess){
            MyToast.showSuccess(getActivity(),"已复制到剪切板");
        }
    }
}
