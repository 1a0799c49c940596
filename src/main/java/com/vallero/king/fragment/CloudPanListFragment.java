/*
 * Lists the signed-in user's records from the backend's CloudPan class in a pull-to-refresh,
 * load-more list ordered by descending recordid. getsource builds a query, and its background
 * callback decodes each record into a CloudPanItemPO, inserts it into plist and posts a message
 * code to handler, which resets the swipe indicators and notifies the adapter on the main thread.
 * Taps pass the record's hash, uid and splist to the host activity through OnFragmentItemListener,
 * long presses delete after confirmation, and the download button opens ShenduDownloadActivity
 * with a magnet link. The host must implement OnFragmentItemListener or onAttach throws.
 */
package com.vallero.king.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallero.king.R;
import com.vallero.king.ShenduDownloadActivity;
import com.vallero.king.adapter.CloudPanRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.custominterface.onItemDownClickLinstener;
import com.vallero.king.custominterface.onItemLongClickLinstener;
import com.vallero.king.po.CloudPanItemPO;
import com.vallero.king.po.Magnet115Item;
import com.vallero.king.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class CloudPanListFragment extends Fragment implements OnRefreshListener,
        OnLoadMoreListener,onItemClickLinstener,onItemLongClickLinstener,onItemDownClickLinstener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Rows shown by the adapter, kept in descending recordid order: index 0 is the newest record
     * and the last index the oldest, and getsource reads both ends as paging bounds. Every change
     * is followed by notifyDataSetChanged.
     */
    private List<CloudPanItemPO> plist=new ArrayList<>();
    TextView empty;
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView resultRecycle;
    CloudPanRecycleViewAdapter myAdapter;
    Gson gson;
    /**
     * Host activity, set in onAttach and cleared in onDetach, so taps while detached are dropped
     * by onButtonPressed.
     */
    private OnFragmentItemListener mListener;

    public CloudPanListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CloudPanListFragment.
     */
    public static CloudPanListFragment newInstance(String param1, String param2) {
        CloudPanListFragment fragment = new CloudPanListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when built through newInstance; with the bare constructor both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_cloud_pan_list, container, false);
        empty=(TextView)view.findViewById(R.id.empty);
        swipeToLoadLayout=(SwipeToLoadLayout)view.findViewById(R.id.swipeToLoadLayout);
        resultRecycle=(RecyclerView)view.findViewById(R.id.swipe_target);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        // The fragment itself handles plain, long and download clicks from every row, and refresh
        // and load-more gestures from the swipe layout.
        myAdapter=new CloudPanRecycleViewAdapter(plist);
        myAdapter.setOnItemClickListener(this);
        myAdapter.setOnItemLongClickListener(this);
        myAdapter.setOnItemDownClickListener(this);
        resultRecycle.setAdapter(myAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        gson=new Gson();
        // Nothing is loaded yet on first creation, so message 66 switches the swipe layout into
        // its refreshing state after 50 ms; loading itself happens in onRefresh, which calls
        // getsource(1).
        if(plist!=null&&plist.size()==0){
            handler.sendEmptyMessageDelayed(66,50);
        }
    }

    public void onButtonPressed(String hash,String uid,List<Magnet115Item> splist) {
        if (mListener != null) {
            mListener.onFragmentInteraction(hash,uid,splist);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnFragmentItemListener fails at once with a
        // RuntimeException instead of at the first tap.
        if (context instanceof OnFragmentItemListener) {
            mListener = (OnFragmentItemListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * Removes the record at pos from the server and the list. The server delete runs in the
     * background and its result is not awaited, so the row disappears locally at once; the object
     * id is read before plist.remove so it still matches pos.
     */
    private void  delete(int pos){
        //删除记录
        AVObject  avObject=new AVObject("CloudPan");
        avObject.setObjectId(plist.get(pos).getOid());
        avObject.deleteInBackground();
        plist.remove(pos);
        if(myAdapter!=null){
            myAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Asks for confirmation before delete and does nothing when the fragment has no activity to
     * host the dialog; Cancel just dismisses it.
     */
    private void longdelete(final int pos){
        if(getActivity()==null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("删除操作");
        builder.setMessage("确定要删除这个文件夹(包含子文件)吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //删除
                delete(pos);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentItemListener {

        /**
         * Receives the tapped record's hash, uid and decoded splist.
         */
        void onFragmentInteraction(String hash,String uid,List<Magnet115Item> splist);
    }

    /**
     * Load-more asks getsource for records older than the last row; refresh asks for ones newer
     * than the first row.
     */
    @Override
    public void onLoadMore() {
        //load more data
          getsource(2);
    }

    @Override
    public void onRefresh() {
        //刷新
        getsource(1);
    }

    @Override
    public void onItemClick(int position) {
        onButtonPressed(plist.get(position).getHash(),plist.get(position).getUid(),plist.get(position).getSplist());
    }

    @Override
    public void onItemLongClick(int position) {
        longdelete(position);
    }

    @Override
    public void onItemDownClick(int position) {
        //进入下载任务
        Intent  intent=new Intent(getActivity(), ShenduDownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Builds a BitTorrent magnet URI from the stored hash, e.g. hash abc becomes
        // magnet:?xt=urn:btih:abc.
        intent.putExtra("hash","magnet:?xt=urn:btih:"+plist.get(position).getHash());
        startActivity(intent);
    }
    /**
     * type 1 fetches newer records for a refresh, type 2 older ones for load-more; any other value
     * queries the newest page with no bound. Results arrive on a background callback, which only
     * touches plist and hands UI work to handler.
     */
    private void getsource(final int type){
        // Without a signed-in user there is nothing to query: stop both indicators and show the
        // empty view, touching the views only once the layout exists.
        if(AVUser.getCurrentUser()==null){
            if(swipeToLoadLayout!=null){
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                empty.setVisibility(View.VISIBLE);
                resultRecycle.setVisibility(View.GONE);
            }
            return;
        }
        AVQuery<AVObject> query=AVQuery.getQuery("CloudPan");
        query.orderByDescending("recordid");
        // With an empty list neither bound applies, so both types fetch the newest PAGESIZE
        // records.
        if(type==1){
            //下拉刷新，表示要获取位置比最前的最后的再新的
            if(plist.size()>0){
                // Example: rows with recordid 10, 9, 8 give a refresh filter of recordid > 10 and
                // a load-more filter of recordid < 8.
                query.whereGreaterThan("recordid",plist.get(0).getRecordid());
            }

        }else if(type==2){
            //上拉加载，表示要获取位置比最前的最后的再旧的
            if(plist.size()>0){
                query.whereLessThan("recordid",plist.get(plist.size()-1).getRecordid());
            }

        }
        // Restricts results to records saved under the current user's username.
        query.whereEqualTo("username",AVUser.getCurrentUser().getUsername());
        query.limit(CommUtil.PAGESIZE);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if(e==null){
                   // Newer records from a refresh go in front, so index 0 stays the highest recordid.
                   int at=0;
                   for(AVObject avObject:list){
                       // Each record is decoded in its own try, so a record with missing or
                       // malformed Base64 or JSON is skipped and the rest still load.
                       try {
                           CloudPanItemPO item=new CloudPanItemPO();
                           item.setOid(avObject.getObjectId());
                           item.setHash(avObject.getString("hash"));
                           item.setFoldername(new String(Base64.decode(avObject.getString("foldername"),Base64.DEFAULT),"UTF-8"));
                           item.setUid(avObject.getString("uid"));

                           // splist is Base64-encoded JSON for a list of Magnet115Item, parsed
                           // with the fragment's shared Gson.
                           item.setSplist(gson.fromJson(new String(Base64.decode(avObject.getString("splist"),Base64.DEFAULT)), new TypeToken<List<Magnet115Item>>(){}.getType()));
                           item.setRecordid(avObject.getInt("recordid"));
                           item.setCtime(avObject.getDate("createdAt"));
                           // Refresh results come newest first, so inserting at 0, 1, ... keeps
                           // their order ahead of existing rows: [12, 11] into [10, 9, 8] gives
                           // [12, 11, 10, 9, 8]. Load-more results are appended at the end.
                           plist.add(type==1?at++:plist.size(),item);
                       }catch (Exception e1){
                           e1.printStackTrace();
                       }

                   }
                    // Message codes: 200 ends a refresh, 201 ends a load-more, 99 reports a failed
                    // query; the handler maps each to its UI update.
                    if(type==1){
                        handler.sendEmptyMessage(200);
                    }else if(type==2){
                        handler.sendEmptyMessage(201);
                    }
                }else{
                    handler.sendEmptyMessage(99);
                }

            }
        });
    }
    private void getsourcefail(){
       if(swipeToLoadLayout!=null){
          swipeToLoadLayout.setRefreshing(false);
          swipeToLoadLayout.setLoadingMore(false);
       }
    }
    /**
     * After a refresh, stops the spinner and shows either the empty view or the list, making the
     * list visible again if an earlier empty state hid it.
     */
    private  void  getrefreshsourcesuccess(){
      if(swipeToLoadLayout!=null){
          swipeToLoadLayout.setRefreshing(false);
      }
       if(plist.size()==0){
           empty.setVisibility(View.VISIBLE);
           resultRecycle.setVisibility(View.GONE);
       }
          if(myAdapter!=null&&plist.size()>0){
             empty.setVisibility(View.GONE);
             if(resultRecycle.getVisibility()!= View.VISIBLE){
                resultRecycle.setVisibility(View.VISIBLE);
             }
              myAdapter.notifyDataSetChanged();

          }
    }
    /**
     * Load-more only stops its indicator and redraws; the empty view is left as it was.
     */
    private void  getmoresourcesuccess(){
        if(swipeToLoadLayout!=null){
            swipeToLoadLayout.setLoadingMore(false);
        }
        if(myAdapter!=null){
            myAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Main-thread receiver for the codes posted by onActivityCreated and getsource; 66 starts the
     * refresh indicator and the others finish a request.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
               if(msg.what==99){
                   getsourcefail();
               }else if(msg.what==66){
                   if(swipeToLoadLayout!=null){
                       swipeToLoadLayout.setRefreshing(true);
                   }
               }else if(msg.what==200){
                   getrefreshsourcesuccess();
               }else if(msg.what==201){
                   getmoresourcesuccess();
               }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running refresh or load-more indicator when the fragment pauses, so it is not
        // left spinning.
        if(swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
