/*
 * Lists the favorites stored in the local database through FavoriteDao.getAttentionList and opens
 * DetailActivity for a tapped item. It uses the same io-thread load and adapter swap as the other
 * favorites list. A "tongbu" view uploads every local favorite, in one batch, to the cloud
 * "FavoriteRecordCloud" table under the current user's name. Login is required first, and a
 * blocking dialog shows during the save. The save callback posts 100 or 99 to a Handler, which
 * dismisses the dialog and reports the result. On success a stored flag hides the sync view from
 * then on.
 */
package com.vallero.king.fragment;

import android.content.Context;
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

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.google.gson.Gson;
import com.vallero.king.DetailActivity;
import com.vallero.king.R;
import com.vallero.king.PhoneLoginActivity;
import com.vallero.king.adapter.FavoriteRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.db.FavoriteDao;
import com.vallero.king.po.FavoritePO;
import com.vallero.king.util.SharePersistent;
import com.vallero.king.widget.MyToast;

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

public class FavoriteMagFragment extends Fragment implements View.OnClickListener,onItemClickLinstener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView mRecyclerview;
    /**
     * Replaced by the background load. Both onItemClick and the batch upload read whatever list
     * was last assigned.
     */
    private List<FavoritePO> list = new ArrayList<FavoritePO>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView tongbu;
    /**
     * Key for a stored boolean that, once true, keeps the sync view hidden whenever the view is
     * created again.
     */
    private final String TONGBUSTATE = "tongbustate";
    private AlertDialog dialog;

    public static FavoriteMagFragment newInstance(String param1, String param2) {
        FavoriteMagFragment fragment = new FavoriteMagFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public FavoriteMagFragment() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite_mag, container, false);
        tongbu = (TextView)rootView.findViewById(R.id.tongbu);
        tongbu.setOnClickListener(this);
        // Set only by tongbusuccess. Until then the sync view stays visible, including after a
        // failed upload, so the user can retry.
        boolean synced = SharePersistent.getInstance().getBoolean(getActivity(),TONGBUSTATE);
        if(synced == true){
            tongbu.setVisibility(View.GONE);
        }
        mRecyclerview = (RecyclerView) rootView.findViewById(R.id.favoritelist);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mRecyclerview.setHasFixedSize(true);
        // Starts with the empty list. getSuccess replaces this adapter once the database read
        // completes.
        FavoriteRecycleViewAdapter adapter = new FavoriteRecycleViewAdapter(list);
        adapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(adapter);
        onRunSchedulergetHash();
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
     * The database read runs on Schedulers.io() and the adapter swap runs on the main thread.
     * onNext ignores its value because the list field already holds it.
     */
    void onRunSchedulergetHash(){
        disposables.add(sampleObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<FavoritePO>>(){

                    @Override
                    public void onNext(List<FavoritePO> value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getFail();
                    }

                    @Override
                    public void onComplete() {
                        getSuccess();
                    }
                })
        );
    }

    Observable<List<FavoritePO>> sampleObservable() {
        return Observable.defer(new Callable<ObservableSource<? extends List<FavoritePO>>>() {
            @Override
            public ObservableSource<? extends List<FavoritePO>> call() throws Exception {
                // Deferred, so FavoriteDao is queried on the io thread at subscription time.
                list = FavoriteDao.getAttentionList(getActivity());
                return Observable.just(list);
            }
        });
    }
    /**
     * A new adapter is built because the old one still refers to the list object that was
     * replaced.
     */
    private void getSuccess() {
        FavoriteRecycleViewAdapter adapter = new FavoriteRecycleViewAdapter(list);
        adapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(adapter);
    }
    private void getFail() {
    }
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("favorite", list.get(position));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Without a logged-in AVUser it only opens the login screen, so nothing is uploaded until the
     * user taps again after logging in.
     */
    private void batchtongbu(){
        if(AVUser.getCurrentUser() == null){
            openlogin();
        }else{
            // An empty list returns before showwait, so no dialog is left open waiting for a save
            // that never starts.
            if(list.size() == 0 ){
                return;
            }
            showwait();
            final Gson gson = new Gson();
            List<AVObject> temp = new ArrayList<AVObject>();
            for(FavoritePO item:list){
                AVObject avObject = new AVObject("FavoriteRecordCloud");
                // The hash is lowercased, so the same item's hash is stored the same way whatever
                // case FavoritePO holds.
                avObject.put("hash", item.getHashcode().toLowerCase());
                avObject.put("username",AVUser.getCurrentUser().getUsername());
                try {
                    // Stored as Base64 of the UTF-8 Gson JSON, the same encoding that
                    // FavoriteFragment decodes from jsonstr. If the encoding throws, the object is
                    // still saved, just without jsonstr.
                    avObject.put("jsonstr",Base64.encodeToString(gson.toJson(item).getBytes("UTF-8"),Base64.DEFAULT));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                temp.add(avObject);
            }
            // Saves all the built objects in one background call. The result goes only through
            // handler codes, so the UI work stays on the Handler's thread.
            AVObject.saveAllInBackground(temp, new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        handler.sendEmptyMessage(100);
                    } else {
                        // Code 137 is treated as already synced
                        if(e.getCode()== 137){
                            handler.sendEmptyMessage(100);
                        }else{
                            // Every other error code counts as a failure and brings up the retry
                            // message.
                            handler.sendEmptyMessage(99);
                        }
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == tongbu.getId()){
            batchtongbu();
        }

    }

    /**
     * 100 means the upload finished or is treated as done, and 99 means it failed. Both paths
     * dismiss the wait dialog opened by showwait.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 100) {
                tongbusuccess();
            }else if(msg.what ==99){
                tongbufail();
            }
        }
    };
    private void tongbusuccess(){
        if(dialog!= null)dialog.dismiss();
        tongbu.setVisibility(View.GONE);
        MyToast.showSuccess(getActivity(),"同步完成");
        // Persists the synced state, so onCreateView keeps the sync view hidden from then on.
        SharePersistent.getInstance().put(getActivity(),TONGBUSTATE,true);
    }

    private void tongbufail(){
        if(dialog!= null)dialog.dismiss();
        MyToast.showError(getActivity(),"同步时出现问题，请重新尝试");
    }

    private void openlogin() {
        Intent intent = new Intent(getActivity(), PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showwait(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.bdimgwaitdialog, null));
        dialog = builder.create();
        // The dialog cannot be cancelled, so it stays up until tongbusuccess or tongbufail
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
