/*
 * Builds the settings screen from R.xml.preferences and keeps its values under the shared
 * preferences name "Mysetting". It sets the "netmode" checkbox from the value CommUtil reads, then
 * wires three click-only entries to actions: clearing search history, clearing Glide's image
 * caches and logging out the current AVUser. Each action reports its result with a MyToast.
 */
package com.vallero.king.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AlertDialog;

import com.avos.avoscloud.AVUser;
import com.bumptech.glide.Glide;
import com.vallero.king.R;
import com.vallero.king.data.DataHelper;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.SearchRecordUtil;
import com.vallero.king.widget.MyToast;

public class SettingFragment extends PreferenceFragment {




    Preference clearsearch;
    Preference clearcache;
    Preference logout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        getPreferenceManager().setSharedPreferencesName("Mysetting");

        CheckBoxPreference pre=(CheckBoxPreference)getPreferenceManager().findPreference("netmode");
        // The checkbox state is taken from CommUtil's stored boolean rather than left to the
        // preference's own value, so the screen shows what the rest of the app reads.
        pre.setChecked(CommUtil.getSettingSharePersistentboolean(getActivity(),"netmode"));

        clearsearch=getPreferenceManager().findPreference("clearsearch");
        clearcache=getPreferenceManager().findPreference("clearcache");
        logout=getPreferenceManager().findPreference("logout");



        // Each listener runs its action and then returns false, which leaves the click to the
        // preference's default handling.
        clearsearch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                clearSearchRecord();
                return false;
            }
        });


        clearcache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                clearcache();
                return false;
            }
        });

        logout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                logout();
                return false;
            }
        });




    }
    /**
     * 清空搜索记录
     */
    private void clearSearchRecord(){


        // History lives in two stores, DataHelper and the SearchRecordUtil record, so both are
        // cleared before the success toast.
        DataHelper.clearhistory();

        SearchRecordUtil.clearRecord(getActivity());

        MyToast.showSuccess(getActivity(),"已清空搜索记录");
    }
    /**
     * vip说明dialog
     */
    private void vipinfo(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("VIP说明");
        builder.setMessage("VIP用户享有多条高速线路和最高请画质,并可以解析播放迅雷，电驴，磁力等资源");
        builder.setPositiveButton("了解", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setCancelable(true);
        builder.show();
    }


    /**
     * 清理缓存
     */

    private void clearcache(){


        // Glide requires disk-cache clearing off the main thread and memory clearing on it, hence
        // the split. The success toast appears at once, before the disk clear has finished.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Glide.get(getActivity()).clearDiskCache();

            }
        }).start();
        Glide.get(getActivity()).clearMemory();

        MyToast.showSuccess(getActivity(),"已成功清理缓存");


    }

    private void logout(){

        AVUser currentUser = AVUser.getCurrentUser();
        // With no logged-in user nothing happens and no toast is shown.
        if (currentUser != null) {
            AVUser.logOut();
            MyToast.showSuccess(getActivity(),"已退出登录");

        }

    }

}
