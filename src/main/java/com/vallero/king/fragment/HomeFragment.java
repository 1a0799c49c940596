/*
 * Builds the home page from one WanciwangPO passed in the arguments: its notice text, a ViewPager
 * of banner images and a three-column grid of recommendation images. Both adapters attach a click
 * listener per item that calls openitem, so banners and recommendations handle taps the same way.
 * Without a WanciwangPO the views stay empty, since no text or adapter is set.
 */
package com.vallero.king.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.vallero.king.MovieDetailActivity;
import com.vallero.king.R;
import com.vallero.king.ShituActivity;
import com.vallero.king.po.WanciwangPO;

import java.util.List;

/**
 * 首页: the config's notice, its banners (advertisementlist) and its recommendations
 * (recommmendlist). An item of type 1 is a web page (aduri) opened in ShituActivity; any other
 * opens MovieDetailActivity with its movieid.
 */
public class HomeFragment extends Fragment {
    private static final String ARG_HOMEPO = "homepo";
    /**
     * Read once in onCreate from the Serializable argument; onCreateView only reads it.
     */
    private WanciwangPO homepo;
    private TextView notice;
    private ViewPager banner;
    private RecyclerView recommend;

    /**
     * Storing the config as a Serializable argument means it comes back with the fragment's
     * arguments when the fragment is recreated.
     */
    public static HomeFragment newInstance(WanciwangPO homepo) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_HOMEPO, homepo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homepo = (WanciwangPO) getArguments().getSerializable(ARG_HOMEPO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        notice = (TextView) rootView.findViewById(R.id.notice);
        banner = (ViewPager) rootView.findViewById(R.id.bannerpager);
        recommend = (RecyclerView) rootView.findViewById(R.id.recommendlist);
        recommend.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Turns off nested scrolling for the grid, so it does not run its own nested scroll
        // against an enclosing scrolling parent.
        recommend.setNestedScrollingEnabled(false);
        if (homepo != null) {
            notice.setText(homepo.getNotice());
            banner.setAdapter(new BannerPagerAdapter(homepo.getAdvertisementlist()));
            recommend.setAdapter(new RecommendAdapter(homepo.getRecommmendlist()));
        }
        return rootView;
    }

    private void openitem(WanciwangPO.Advertisement ad) {
        Intent intent;
        // Type 1 is the only type sent to ShituActivity, with the URI as "queryuri" and an empty
        // title. Any other value, including 0, opens MovieDetailActivity with movieid.
        if (ad.getType() == 1) {
            intent = new Intent(getActivity(), ShituActivity.class);
            intent.putExtra("queryuri", ad.getAduri());
            intent.putExtra("title", "");
        } else {
            intent = new Intent(getActivity(), MovieDetailActivity.class);
            intent.putExtra("movieid", ad.getMovieid());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    class BannerPagerAdapter extends PagerAdapter {
        private List<WanciwangPO.Advertisement> list;

        BannerPagerAdapter(List<WanciwangPO.Advertisement> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a fresh ImageView, which is added to the container and returned as
            // the page key. isViewFromObject then matches a page by identity with that same view.
            final WanciwangPO.Advertisement ad = list.get(position);
            ImageView imageview = new ImageView(container.getContext());
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder shows until the banner image arrives, and the load follows the
            // fragment's lifecycle.
            Glide.with(HomeFragment.this).load(ad.getImg()).placeholder(R.drawable.defaulthomebanner).into(imageview);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openitem(ad);
                }
            });
            container.addView(imageview);
            return imageview;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key returned by instantiateItem is the view itself, so removing it is the whole
            // cleanup.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A config with no banner list gives zero pages instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
        private List<WanciwangPO.Advertisement> list;

        RecommendAdapter(List<WanciwangPO.Advertisement> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell inflates item_home_recommend, and the ViewHolder finds its poster
            // ImageView once.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final WanciwangPO.Advertisement ad = list.get(position);
            Glide.with(HomeFragment.this).load(ad.getImg()).placeholder(R.drawable.defaulttuijian).into(holder.poster);
            // A recycled holder gets a new listener on every bind, so a tap always opens the item
            // currently shown in that cell.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openitem(ad);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null recommendation list shows an empty grid.
            return list == null ? 0 : list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView poster;

            ViewHolder(View itemView) {
                super(itemView);
                poster = (ImageView) itemView.findViewById(R.id.poster);
            }
        }
    }
}
