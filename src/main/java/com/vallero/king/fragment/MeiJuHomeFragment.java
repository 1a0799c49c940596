/*
 * Shows a home screen with a sliding banner and seven rows of three recommended posters, all
 * filled from one record fetched through AVOSCloud. onActivityCreated starts the fetch, and the
 * callback parses the record into homepo and posts message 200 or 199 to the handler. Message 200
 * builds the banner and loads the posters, and message 100 drives a 3-second banner advance that
 * dragging, onStop and onStart pause and resume. One onClick serves every view: "more" links open
 * the category screen with a letter code, while posters and banner pages open the detail screen
 * with an id. homepo stays null until a fetch succeeds, and poster clicks check it first.
 */
package com.vallero.king.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.vallero.king.MeiJuDetailActivity;
import com.vallero.king.MeijuFenleiActivity;
import com.vallero.king.R;
import com.vallero.king.po.MeiJuHomeBannerPO;
import com.vallero.king.po.MeiJuHomePO;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MeiJuHomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MeiJuHomeFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public MeiJuHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MeiJuHomeFragment.
     */
    public static MeiJuHomeFragment newInstance(String param1, String param2) {
        // Keeps both values in the argument bundle so they come back in onCreate after the
        // fragment is recreated.
        MeiJuHomeFragment fragment = new MeiJuHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    //上方头部滑动图
    ViewPager banner;
    /**
     * Parsed home data, shared by the banner, the poster loader and onClick; null until
     * gethomesource succeeds.
     */
    MeiJuHomePO homepo;
    //推荐图
    private ImageView m1, m2, m3, j1, j2, j3, q1, q2, q3, l1, l2, l3, dm1, dm2, dm3, jp1, jp2, jp3, ko1, ko2, ko3;
    //更多点击
    private TextView mohuanmore, jingmore, qingmore, lishimore, dmmore, rjmore, hjmore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mei_ju_home, container, false);
        // Every view looked up here must exist in the layout, because the listeners are attached
        // right after with no null check.
        banner = (ViewPager) view.findViewById(R.id.bannerpager);
        m1 = (ImageView) view.findViewById(R.id.micon1);
        m2 = (ImageView) view.findViewById(R.id.micon2);
        m3 = (ImageView) view.findViewById(R.id.micon3);
        j1 = (ImageView) view.findViewById(R.id.sicon1);
        j2 = (ImageView) view.findViewById(R.id.sicon2);
        j3 = (ImageView) view.findViewById(R.id.sicon3);
        q1 = (ImageView) view.findViewById(R.id.qicon1);
        q2 = (ImageView) view.findViewById(R.id.qicon2);
        q3 = (ImageView) view.findViewById(R.id.qicon3);
        l1 = (ImageView) view.findViewById(R.id.licon1);
        l2 = (ImageView) view.findViewById(R.id.licon2);
        l3 = (ImageView) view.findViewById(R.id.licon3);
        dm1 = (ImageView) view.findViewById(R.id.dicon1);
        dm2 = (ImageView) view.findViewById(R.id.dicon2);
        dm3 = (ImageView) view.findViewById(R.id.dicon3);
        jp1 = (ImageView) view.findViewById(R.id.jicon1);
        jp2 = (ImageView) view.findViewById(R.id.jicon2);
        jp3 = (ImageView) view.findViewById(R.id.jicon3);
        ko1 = (ImageView) view.findViewById(R.id.kicon1);
        ko2 = (ImageView) view.findViewById(R.id.kicon2);
        ko3 = (ImageView) view.findViewById(R.id.kicon3);
        //推荐点击事件
        m1.setOnClickListener(this);
        m2.setOnClickListener(this);
        m3.setOnClickListener(this);
        j1.setOnClickListener(this);
        j2.setOnClickListener(this);
        j3.setOnClickListener(this);
        q1.setOnClickListener(this);
        q2.setOnClickListener(this);
        q3.setOnClickListener(this);
        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        l3.setOnClickListener(this);
        dm1.setOnClickListener(this);
        dm2.setOnClickListener(this);
        dm3.setOnClickListener(this);
        jp1.setOnClickListener(this);
        jp2.setOnClickListener(this);
        jp3.setOnClickListener(this);
        ko1.setOnClickListener(this);
        ko2.setOnClickListener(this);
        ko3.setOnClickListener(this);
        //更多点击事件
        mohuanmore = (TextView) view.findViewById(R.id.mohuanmore);
        jingmore = (TextView) view.findViewById(R.id.jingsongmore);
        qingmore = (TextView) view.findViewById(R.id.qingganmore);
        lishimore = (TextView) view.findViewById(R.id.lishimore);
        dmmore = (TextView) view.findViewById(R.id.dmmore);
        rjmore = (TextView) view.findViewById(R.id.rjmore);
        hjmore = (TextView) view.findViewById(R.id.hjmore);
        //更多点击
        mohuanmore.setOnClickListener(this);
        jingmore.setOnClickListener(this);
        qingmore.setOnClickListener(this);
        lishimore.setOnClickListener(this);
        dmmore.setOnClickListener(this);
        rjmore.setOnClickListener(this);
        hjmore.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts here, after the views exist, because its result is applied to the
        // banner and poster views.
        gethomesource();
    }

    /**
     * Banner page index used as the starting item. It is large so the user can also swipe
     * backwards: from 6000 there are 6000 pages to the left.
     */
    int currentPosition;

    private void gethomesource() {
        // Reads the first object of the "MJSplashList2" class. Its "jsonstr" field holds the whole
        // home payload as one JSON string.
        AVQuery<AVObject> query = AVQuery.getQuery("MJSplashList2");
        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                // A failed query and an empty result both end up as message 199, which
                // handleMessage ignores, so the screen keeps its placeholders.
                if (e == null && avObject != null) {
                    Gson gson = new Gson();
                    homepo = gson.fromJson(avObject.getString("jsonstr"), MeiJuHomePO.class);
                    // The callback does not touch views. It hands the work to the handler, and
                    // handleMessage does the view setup.
                    handler.sendEmptyMessage(200);
                } else {
                    handler.sendEmptyMessage(199);
                }
            }
        });
    }

    /**
     * Runs once per successful fetch. It needs homepo and banner to be set already.
     */
    private void initbanner() {
        // The adapter maps a page index to a slide with position % size. With 3, 4 or 5 slides,
        // 6000 % size is 0, so the banner opens on the first slide, and the next page, 6001, shows
        // slide 1.
        currentPosition = 6000;
        myOnPageChangeListenr = new MyOnPageChangeListener();
        BannerPagerAdapter adapter = new BannerPagerAdapter(homepo.getAdvertisementlist());
        banner.setAdapter(adapter);
        // 须在设置 adapter 之后，否则 ViewPager 会忽略该位置
        banner.setCurrentItem(currentPosition);
        banner.addOnPageChangeListener(myOnPageChangeListenr);
        // First auto-advance tick. After that, each tick schedules the next.
        handler.sendEmptyMessageDelayed(100, 3000);
    }

    //推荐图
    private void inittuijian() {
        // Skips image loading while the fragment is detached, because Glide here is bound to the
        // fragment.
        if (!attach) {
            return;
        }
        // Expects at least seven recommendation groups with at least three entries each. Group
        // order is 0 m, 1 j, 2 q, 3 l, 4 jp, 5 ko, 6 dm, and onClick uses the same mapping.
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(0).getList().get(0).getImg()).placeholder(R.drawable.defaulttuijian).into(m1);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(0).getList().get(1).getImg()).placeholder(R.drawable.defaulttuijian).into(m2);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(0).getList().get(2).getImg()).placeholder(R.drawable.defaulttuijian).into(m3);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(1).getList().get(0).getImg()).placeholder(R.drawable.defaulttuijian).into(j1);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(1).getList().get(1).getImg()).placeholder(R.drawable.defaulttuijian).into(j2);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(1).getList().get(2).getImg()).placeholder(R.drawable.defaulttuijian).into(j3);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(2).getList().get(0).getImg()).placeholder(R.drawable.defaulttuijian).into(q1);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(2).getList().get(1).getImg()).placeholder(R.drawable.defaulttuijian).into(q2);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(2).getList().get(2).getImg()).placeholder(R.drawable.defaulttuijian).into(q3);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(3).getList().get(0).getImg()).placeholder(R.drawable.defaulttuijian).into(l1);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(3).getList().get(1).getImg()).placeholder(R.drawable.defaulttuijian).into(l2);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(3).getList().get(2).getImg()).placeholder(R.drawable.defaulttuijian).into(l3);
        // Group 4 feeds the jp row and group 5 the ko row, before group 6 feeds dm. This does not
        // follow the order in which the views were declared.
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(4).getList().get(0).getImg()).placeholder(R.drawable.defaulttuijian).into(jp1);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(4).getList().get(1).getImg()).placeholder(R.drawable.defaulttuijian).into(jp2);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(4).getList().get(2).getImg()).placeholder(R.drawable.defaulttuijian).into(jp3);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(5).getList().get(0).getImg()).placeholder(R.drawable.defaulttuijian).into(ko1);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(5).getList().get(1).getImg()).placeholder(R.drawable.defaulttuijian).into(ko2);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(5).getList().get(2).getImg()).placeholder(R.drawable.defaulttuijian).into(ko3);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(6).getList().get(0).getImg()).placeholder(R.drawable.defaulttuijian).into(dm1);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(6).getList().get(1).getImg()).placeholder(R.drawable.defaulttuijian).into(dm2);
        Glide.with(this).asBitmap().load(homepo.getRecommmendlist().get(6).getList().get(2).getImg()).placeholder(R.drawable.defaulttuijian).into(dm3);
    }


    @Override
    public void onClick(View v) {
        // Ids are compared with the views' own getId values, so layout ids can change without
        // editing this method.
        if (v.getId() == mohuanmore.getId()) {
            // Each "more" link passes one category letter (A, B, C, D, M, J or K) to the category
            // screen as its "type" extra.
            openmeijuku("A");
        } else if (v.getId() == jingmore.getId()) {
            openmeijuku("B");
        } else if (v.getId() == qingmore.getId()) {
            openmeijuku("C");
        } else if (v.getId() == lishimore.getId()) {
            openmeijuku("D");
        } else if (v.getId() == dmmore.getId()) {
            openmeijuku("M");
        } else if (v.getId() == rjmore.getId()) {
            openmeijuku("J");
        } else if (v.getId() == hjmore.getId()) {
            openmeijuku("K");
        } else if (homepo == null) {
            // The posters open nothing until the home data has loaded.
        } else if (v.getId() == m1.getId()) {
            // Each poster opens the detail screen with the fid of the entry it displays. The group
            // and index must match the ones used in inittuijian for the same view.
            openmeijudetail(homepo.getRecommmendlist().get(0).getList().get(0).getFid());
        } else if (v.getId() == m2.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(0).getList().get(1).getFid());
        } else if (v.getId() == m3.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(0).getList().get(2).getFid());
        } else if (v.getId() == j1.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(1).getList().get(0).getFid());
        } else if (v.getId() == j2.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(1).getList().get(1).getFid());
        } else if (v.getId() == j3.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(1).getList().get(2).getFid());
        } else if (v.getId() == q1.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(2).getList().get(0).getFid());
        } else if (v.getId() == q2.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(2).getList().get(1).getFid());
        } else if (v.getId() == q3.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(2).getList().get(2).getFid());
        } else if (v.getId() == l1.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(3).getList().get(0).getFid());
        } else if (v.getId() == l2.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(3).getList().get(1).getFid());
        } else if (v.getId() == l3.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(3).getList().get(2).getFid());
        } else if (v.getId() == dm1.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(6).getList().get(0).getFid());
        } else if (v.getId() == dm2.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(6).getList().get(1).getFid());
        } else if (v.getId() == dm3.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(6).getList().get(2).getFid());
        } else if (v.getId() == jp1.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(4).getList().get(0).getFid());
        } else if (v.getId() == jp2.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(4).getList().get(1).getFid());
        } else if (v.getId() == jp3.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(4).getList().get(2).getFid());
        } else if (v.getId() == ko1.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(5).getList().get(0).getFid());
        } else if (v.getId() == ko2.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(5).getList().get(1).getFid());
        } else if (v.getId() == ko3.getId()) {
            openmeijudetail(homepo.getRecommmendlist().get(5).getList().get(2).getFid());
        }
    }

    /**
     * Opens the category list. The type letter is the only extra passed.
     */
    private void openmeijuku(String type) {
        Intent intent = new Intent(getActivity(), MeijuFenleiActivity.class);
        intent.putExtra("type", type);
        // Starts the activity in a new task, the same way as openmeijudetail and bannerclick.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sends the id under the "movieid" key, the same key that bannerclick uses for ftype 1
     * banners.
     */
    private void openmeijudetail(String fid) {
        Intent intent = new Intent(getActivity(), MeiJuDetailActivity.class);
        intent.putExtra("movieid", fid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Set true in onAttach and false in onDetach. inittuijian reads it to decide whether to load
     * images.
     */
    private boolean attach = false;

    /**
     * Messages: 100 is a banner advance tick, 200 means home data has loaded, and 199 means the
     * fetch failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // Moves one page forward. Because the adapter count is Integer.MAX_VALUE, the
                // index only grows and the modulo in the adapter wraps it back to the first slide.
                int i = banner.getCurrentItem();
                banner.setCurrentItem(i + 1);
                // Clears every pending message before scheduling the next tick, so extra ticks
                // queued by page-state changes or onStart reduce to one.
                removeCallbacksAndMessages(null);
                sendEmptyMessageDelayed(100, 3000);
            } else if (msg.what == 200) {
                // The banner is built before the posters, and initbanner also starts the tick
                // loop.
                initbanner();
                inittuijian();
            } else if (msg.what == 199) {

            }
        }
    };

    //上面注册滑动ViewPager
    private MyOnPageChangeListener myOnPageChangeListenr;

    /**
     * Only scroll-state changes matter here. The other two callbacks are intentionally empty.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging stops auto-advance. Settling and idle both restart it 3 s later, and the
            // next tick collapses the duplicates.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // Dropping all pending messages stops the auto-advance while the finger is on the
                // pager.
                handler.removeCallbacksAndMessages(null);
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                handler.sendEmptyMessageDelayed(100, 3000);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                handler.sendEmptyMessageDelayed(100, 3000);
            }
        }
    }

    @Override
    public void onStop() {
        // Between onStop and onStart no ticks are pending, so a stopped fragment does not page the
        // banner.
        super.onStop();
        // This stops the auto-advance loop when the fragment stops; onStart restarts it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the auto-advance loop that onStop removed, once the banner has its slides.
        if (banner != null && banner.getAdapter() != null) {
            handler.sendEmptyMessageDelayed(100, 3000);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attach = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attach = false;
    }


    /**
     * Pages are created on demand from one slide list, and page index modulo list size selects the
     * slide.
     */
    class BannerPagerAdapter extends PagerAdapter {
        private List<MeiJuHomeBannerPO> list;

        public BannerPagerAdapter(List<MeiJuHomeBannerPO> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a new view. The default banner image shows until Glide delivers the
            // bitmap.
            View view = View.inflate(getActivity(), R.layout.page_refreshing_rounded_image, null);
            SelectableRoundedImageView imageview = (SelectableRoundedImageView) view.findViewById(R.id.product_img);
            imageview.setImageResource(R.drawable.defaulthomebanner);
            // Loads into a SimpleTarget rather than the view, so the bitmap is set by hand when it
            // is ready and the default image stays if loading fails.
            Glide.with(MeiJuHomeFragment.this).asBitmap().load(list.get(position % list.size()).getImg()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    imageview.setImageBitmap(resource);
                }
            });
            // The click resolves the same slide as the image, position % size, so a page always
            // opens the item it shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bannerclick(list.get(position % list.size()).getFtype(), list.get(position % list.size()).getFid());
                }
            });
            container.addView(view);
            return view;
        }

        /**
         * Removes the exact view returned by instantiateItem, which is the object passed back
         * here.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // An effectively endless count lets the banner keep scrolling forward without reaching
            // an end.
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reports every page as changed, so notifyDataSetChanged rebuilds all pages instead of
            // reusing old ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }
    }


    /**
     * Only ftype 1 opens the detail screen with the fid; clicks on banners of any other type do
     * nothing.
     */
    private void bannerclick(int ftype, String fid) {
        if (ftype == 1) {
            Intent intent = new Intent(getActivity(), MeiJuDetailActivity.class);
            intent.putExtra("movieid", fid);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
    }

}
