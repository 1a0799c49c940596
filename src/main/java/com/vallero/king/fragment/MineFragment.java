/*
 * Shows the account header and a set of menu entries, each of which starts another screen.
 * onCreateView finds the views and registers this fragment as the click listener for the login
 * entry and five menu entries. onClick maps the clicked view id to an activity, and open starts
 * it. The header is redrawn on every resume from AVUser.getCurrentUser(), choosing between the
 * login prompt and the user's name, icon and level.
 */
package com.vallero.king.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.avos.avoscloud.AVUser;
import com.bumptech.glide.Glide;
import com.vallero.king.AboutUsActivity;
import com.vallero.king.BookActivity;
import com.vallero.king.CloudPanActivity;
import com.vallero.king.PhoneLoginActivity;
import com.vallero.king.R;
import com.vallero.king.RechargeCenterActivity;
import com.vallero.king.SuperViewActivity;
import com.vallero.king.util.AndroidUtils;
import com.vallero.king.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 我的: the user's account (login when logged out, name and level when logged in) and the
 * user's screens: recharge centre, cloud drive, books, super view and about.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    private RelativeLayout userinfo;
    private CircleImageView usericon;
    private TextView username;
    private TextView level;
    private TextView login;

    /**
     * Only param1 is stored in the arguments; param2 is not kept.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        userinfo = (RelativeLayout) rootView.findViewById(R.id.userinfo);
        usericon = (CircleImageView) rootView.findViewById(R.id.usericon);
        username = (TextView) rootView.findViewById(R.id.username);
        level = (TextView) rootView.findViewById(R.id.level);
        login = (TextView) rootView.findViewById(R.id.login);
        // Login and the five menu entries share this fragment as their listener, so adding an
        // entry needs both a registration here and a branch in onClick.
        login.setOnClickListener(this);
        rootView.findViewById(R.id.recharge).setOnClickListener(this);
        rootView.findViewById(R.id.cloudpan).setOnClickListener(this);
        rootView.findViewById(R.id.book).setOnClickListener(this);
        rootView.findViewById(R.id.superview).setOnClickListener(this);
        rootView.findViewById(R.id.aboutus).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A login or logout made in another screen shows on return.
        showuserinfo();
    }

    private void showuserinfo() {
        AVUser user = AVUser.getCurrentUser();
        // Returns early, so no user field is read when nobody is signed in.
        if (user == null) {
            userinfo.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            return;
        }
        login.setVisibility(View.GONE);
        userinfo.setVisibility(View.VISIBLE);
        // The display name prefers snsname and falls back to username when snsname is empty.
        if (StringUtils.isEmpty(user.getString("snsname"))) {
            username.setText(user.getString("username"));
        } else {
            username.setText(user.getString("snsname"));
        }
        // With no icon URL no load is started and the image view is left as it is.
        if (!AndroidUtils.isNullOrEmpty(user.getString("usericon"))) {
            Glide.with(this).load(user.getString("usericon")).into(usericon);
        }
        // vip == 2 is tested first, so it wins over any wmonthvip: vip 2 with wmonthvip 4 shows
        // 永久V2用户. Otherwise each wmonthvip value from 1 to 6 picks one label, and any other value,
        // such as 0 or 7, shows 普通用户.
        if (user.getInt("vip") == 2) {
            level.setText("永久V2用户");
        } else if (user.getInt("wmonthvip") == 1) {
            level.setText("单月用户");
        } else if (user.getInt("wmonthvip") == 2) {
            level.setText("双月用户");
        } else if (user.getInt("wmonthvip") == 3) {
            level.setText("季度用户");
        } else if (user.getInt("wmonthvip") == 4) {
            level.setText("年卡用户");
        } else if (user.getInt("wmonthvip") == 5) {
            level.setText("日卡用户");
        } else if (user.getInt("wmonthvip") == 6) {
            level.setText("体验用户");
        } else {
            level.setText("普通用户");
        }
    }

    /**
     * Every entry starts its activity through this one helper, with FLAG_ACTIVITY_NEW_TASK set.
     */
    private void open(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared one by one, and a view with none of these ids does nothing.
        if (v.getId() == R.id.login) {
            open(PhoneLoginActivity.class);
        } else if (v.getId() == R.id.recharge) {
            open(RechargeCenterActivity.class);
        } else if (v.getId() == R.id.cloudpan) {
            open(CloudPanActivity.class);
        } else if (v.getId() == R.id.book) {
            open(BookActivity.class);
        } else if (v.getId() == R.id.superview) {
            open(SuperViewActivity.class);
        } else if (v.getId() == R.id.aboutus) {
            open(AboutUsActivity.class);
        }
    }
}
