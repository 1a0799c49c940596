/*
 * Runs the main screen: a navigation drawer whose header shows the signed-in user, a floating
 * search bar with suggestions, a tag group filled from a backend query, and a feedback button.
 * onCreate wires the views and sets up the suggestion data and search listeners. It then starts
 * the tag query and, when a user is signed in, runs the device binding check. The tag query
 * answers on a background callback and passes its result through the shared ls and tags fields to
 * the handler, which fills the tag group on message 100. Drawer entries for cloud features check
 * the current user's vip and wmonthvip fields before opening their screens, and onResume rebuilds
 * the drawer header on every return to this screen.
 */
package com.vallero.king;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.Util;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.vallero.king.data.ColorSuggestion;
import com.vallero.king.data.DataHelper;
import com.vallero.king.util.AndroidUtils;
import com.vallero.king.util.StringUtils;
import com.ta.utdid2.device.UTDevice;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.gujun.android.taggroup.TagGroup;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener {
    private final String TAG = "万磁王";
    /**
     * Looked up from the same drawer_layout id as drawer, so both fields hold one view; the menu
     * handler closes drawers through this field and onClick through the other.
     */
    private DrawerLayout mDrawerLayout;
    DrawerLayout drawer;
    NavigationView navigationView;
    TagGroup mTagGroup;
    FeedbackAgent agent;
    FloatingActionButton feedback;
    /**
     * Passed to DataHelper.findSuggestions on every query change together with a count of 5.
     */
    public static final long FIND_SUGGESTION_SIMULATED_DELAY = 250;
    /**
     * Filled by the tag query callback and then copied into tags; it is cleared at the start of
     * each getTags call so a repeated load does not append the same tags twice.
     */
    List<String> ls = new ArrayList<String>();
    /**
     * Read by the handler when it fills the tag group; it stays null until a tag query succeeds.
     */
    String[] tags;
    /**
     * Chooses the suggestion colours in onBindSuggestion: false gives #000000 text with a #787878
     * highlight, true gives #ffffff with #bfbfbf.
     */
    private boolean mIsDarkSearchTheme = false;
    /**
     * Put back as the search bar title whenever focus leaves the bar.
     */
    private String mLastQuery = "";
    FloatingSearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_drawerlayout);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        mTagGroup = (TagGroup) findViewById(R.id.tag_group);
        feedback = (FloatingActionButton) findViewById(R.id.feedback);
        feedback.setOnClickListener(this);
        mSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        mSearchView.setDismissFocusOnItemSelection(true);
        // Makes the search bar's menu button open the drawer, so the drawer has an entry point
        // besides swiping.
        mSearchView.attachNavigationDrawerToMenuButton(mDrawerLayout);
        // Runs before setupSearchBar, so the suggestion data is set up before any search listener
        // can ask DataHelper for results.
        DataHelper.initSuggestionList(this);
        setupSearchBar();
        getTags();

        // The agent is synced at start-up, and the feedback button later opens its default thread
        // screen.
        agent = new FeedbackAgent(this);
        agent.sync();
        // binddevice reads fields of the current user without checking for null, so this guard has
        // to stay in front of the call.
        if (AVUser.getCurrentUser() != null) {
            binddevice();
        }

    }


    /**
     * Loads every SearchTag record, ordered by tagid from highest to lowest, and collects each
     * record's tag string. On success the callback sends 100 to the handler. On error it sends 99,
     * which the handler ignores, so the tag group keeps whatever it showed before.
     */
    private void getTags() {
        ls.clear();
        AVQuery<AVObject> query = AVQuery.getQuery("SearchTag");
        query.orderByDescending("tagid");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    for (AVObject object : avObjects) {
                        ls.add(object.getString("tag"));
                    }
                    // The handler reads this array and not ls, so the snapshot is taken before the
                    // message is sent.
                    tags = ls.toArray(new String[ls.size()]);
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessage(99);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The feedback button is matched by its own id. The login and register links are matched
        // by the ids that showuserinfo binds in the drawer header.
        if (v.getId() == feedback.getId()) {
            agent.startDefaultThreadActivity();
        } else if (v.getId() == R.id.login) {
            // Login and register both open the phone login screen, and the drawer is closed so it
            // is not left open behind that screen.
            logintip();
            if (drawer != null) {
                drawer.closeDrawers();
            }
        } else if (v.getId() == R.id.register) {
            logintip();
            if (drawer != null) {
                drawer.closeDrawers();
            }
        }
    }

    private void opendoffcom() {
        // Opens a fixed web address with an ACTION_VIEW intent, so the system picks the app that
        // handles it.
        Uri uri = Uri.parse("http://video-site.example/");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    /**
     * Switches the first drawer header between a signed-out block and a user block, and each call
     * sets the visibility of both blocks. In the signed-out block the login and register links are
     * bound to onClick. In the user block the name is snsname when it has text, otherwise
     * username.
     */
    private void showuserinfo() {
        View headerView;
        if (navigationView != null) {
            headerView = navigationView.getHeaderView(0);
            if (AVUser.getCurrentUser() == null) {
                RelativeLayout rl = (RelativeLayout) headerView.findViewById(R.id.userinfo);
                rl.setVisibility(View.GONE);
                RelativeLayout nologin = (RelativeLayout) headerView.findViewById(R.id.nologinRL);
                nologin.setVisibility(View.VISIBLE);
                TextView login = (TextView) nologin.findViewById(R.id.login);
                TextView register = (TextView) nologin.findViewById(R.id.register);
                login.setOnClickListener(this);
                register.setOnClickListener(this);
            } else {

                RelativeLayout nologin = (RelativeLayout) headerView.findViewById(R.id.nologinRL);
                nologin.setVisibility(View.GONE);
                RelativeLayout rl = (RelativeLayout) headerView.findViewById(R.id.userinfo);
                rl.setVisibility(View.VISIBLE);
                TextView level = (TextView) rl.findViewById(R.id.level);
                CircleImageView icon = (CircleImageView) rl.findViewById(R.id.usericon);
                TextView username = (TextView) rl.findViewById(R.id.username);
                if (StringUtils.isEmpty(AVUser.getCurrentUser().getString("snsname"))) {
                    username.setText(AVUser.getCurrentUser().getString("username"));
                } else {
                    username.setText(AVUser.getCurrentUser().getString("snsname"));
                }

                // The icon is loaded only when usericon has text; otherwise the view keeps the
                // image it already shows.
                if (!AndroidUtils.isNullOrEmpty(AVUser.getCurrentUser().getString("usericon"))) {
                    Glide.with(this).load(AVUser.getCurrentUser().getString("usericon")).diskCacheStrategy(DiskCacheStrategy.ALL).into(icon);
                }

                // Checked in order, so vip 2 wins over any wmonthvip value. For example, vip 0
                // with wmonthvip 3 gives the quarterly label. wmonthvip values outside 1 to 4,
                // including 5, fall through to the default label.
                if (AVUser.getCurrentUser().getInt("vip") == 2) {
                    level.setText("永久V2用户");
                } else if (AVUser.getCurrentUser().getInt("wmonthvip") == 1) {
                    level.setText("单月用户");
                } else if (AVUser.getCurrentUser().getInt("wmonthvip") == 2) {
                    level.setText("双月用户");
                } else if (AVUser.getCurrentUser().getInt("wmonthvip") == 3) {
                    level.setText("季度用户");
                } else if (AVUser.getCurrentUser().getInt("wmonthvip") == 4) {
                    level.setText("年卡用户");
                } else {
                    level.setText("普通用户");
                }

            }
        }
    }


    /**
     * Created while the activity is constructed on the main thread, so results posted from the
     * query callbacks are handled there. 100 shows the loaded tags in the tag group.
     */
    Handler handler = new Handler() {
        // Only code 100 acts; every other code, including 99 from a failed tag query, is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    mTagGroup.setTags(tags);
                    break;
                default:
                    break;
            }
            ;
        }

        ;
    };


    /**
     * Shown when a signed-in user has no paid level for a gated drawer entry; the button only
     * dismisses the dialog.
     */
    private void showLevelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("权限不足");
        builder.setMessage("该功能需要日卡及以上级别用户才能使用,购买VIP请到道夫秀中购买万磁王专用VIP(万磁王用户和道夫秀用户互通)");
        builder.setPositiveButton("明白", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Pressing the button finishes the home screen. Because the dialog is cancelable, closing it
     * any other way leaves the screen open.
     */
    private void showdeviceunmatch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("设备不匹配");
        builder.setMessage("检测到您的设备不匹配,您的账号可能存在风险,请联系客服QQ123456789");
        builder.setPositiveButton("明白", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void setupSearchBar() {

        // When an edit empties a non-empty query, the list is cleared. Any other change, including
        // the first letter typed into an empty bar, asks DataHelper for suggestions with a count
        // of 5 and the delay constant.
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    mSearchView.clearSuggestions();
                } else {
                    DataHelper.findSuggestions(HomeActivity.this, newQuery, 5, FIND_SUGGESTION_SIMULATED_DELAY, new DataHelper.OnFindSuggestionsListener() {
                        @Override
                        public void onResults(List<ColorSuggestion> results) {
                            // A null result leaves the suggestions already shown in place.
                            if (results != null) {
                                mSearchView.swapSuggestions(results);
                            }
                        }
                    });
                }

            }
        });
        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // Focusing the bar replaces the list with history entries from
                // DataHelper.getHistory, again with a count of 5.
                mSearchView.swapSuggestions(DataHelper.getHistory(HomeActivity.this, 5));
            }

            @Override
            public void onFocusCleared() {
                mSearchView.setSearchBarTitle(mLastQuery);
            }
        });
        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
            }
        });
        mSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView, SearchSuggestion item, int itemPosition) {
                // The cast relies on the view only holding ColorSuggestion items, as the lists
                // swapped in above do.
                ColorSuggestion colorSuggestion = (ColorSuggestion) item;
                String textColor = mIsDarkSearchTheme ? "#ffffff" : "#000000";
                String textLight = mIsDarkSearchTheme ? "#bfbfbf" : "#787878";

                // History entries get the history icon, tinted with the text colour at 36%
                // opacity. Other entries get no drawable and zero alpha, so a row that showed a
                // history icon before shows none now.
                if (colorSuggestion.getIsHistory()) {
                    leftIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_history_black_24dp, null));

                    Util.setIconColor(leftIcon, Color.parseColor(textColor));
                    leftIcon.setAlpha(.36f);
                } else {
                    leftIcon.setAlpha(0.0f);
                    leftIcon.setImageDrawable(null);
                }
                textView.setTextColor(Color.parseColor(textColor));
                // Highlight the typed query as literal text inside the suggestion
                String body = TextUtils.htmlEncode(colorSuggestion.getBody());
                // Body and query are both HTML-encoded before matching, so they compare in the
                // same form. For example, body "a&b" and query "&" both become "&amp;" and still
                // match. Typed text also cannot add markup.
                String query = TextUtils.htmlEncode(mSearchView.getQuery());
                // Only the first occurrence, matched case-sensitively, is wrapped in a font tag
                // with the lighter colour. Pattern.quote makes the query match literally, and
                // quoteReplacement stops $ or backslashes in it from being read as group
                // references. Example: body "red apple" with query "app" gives "red <font
                // ...>app</font>le". An empty query matches at the start and inserts an empty tag,
                // so the text shows unchanged.
                String text = body.replaceFirst(Pattern.quote(query), Matcher.quoteReplacement("<font color=\"" + textLight + "\">" + query + "</font>"));
                textView.setText(Html.fromHtml(text));
            }
        });
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // The drawer is closed first for every item. Items not listed below also return true, so
        // the selection is treated as handled.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // Star, record, cloud record, cloud favourite and nav_xiaobai go through beforemenuclick
        // with flags 1, 2, 3, 4 and 5. The download manager and settings open directly.
        switch (menuItem.getItemId()) {
            case R.id.nav_star:
                beforemenuclick(1);
                return true;
            case R.id.nav_record:
                beforemenuclick(2);
                return true;
            case R.id.nav_cloudrecord:
                beforemenuclick(3);
                return true;
            case R.id.nav_downloadmanager:
                opendownlaodmanager();
                return true;
            case R.id.nav_xiaobai:
                beforemenuclick(5);
                return true;
            case R.id.nav_cloudfavorite:
                beforemenuclick(4);
                return true;
            case R.id.nav_seting: {
                opensetting();
                return true;
            }
        }
        return true;
    }


    private void opendownlaodmanager() {
        Intent it = new Intent(this, DownloadManagerActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    private void opensetting() {
        Intent it = new Intent(this, SettingActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    private void openhelp() {
        Intent it = new Intent(this, MovieOutDownHelpActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    /**
     * Flags 1 and 2 open local favourites and play records without any check. Flags 3, 4 and 5
     * first need a signed-in user, otherwise the login screen opens. They then need a paid level,
     * meaning vip equal to 2 or wmonthvip from 1 to 5; otherwise the level dialog is shown. For
     * example, vip 1 with wmonthvip 0 gets the dialog, while wmonthvip 5 passes.
     */
    private void beforemenuclick(int flag) {
        if (flag == 1) {
            Intent it = new Intent(this, FavoriteActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } else if (flag == 2) {
            Intent it = new Intent(this, PlayRecordActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } else if (flag == 3) {
            if (AVUser.getCurrentUser() == null) {
                logintip();
            } else if (AVUser.getCurrentUser().getInt("vip") == 2 ||
                    AVUser.getCurrentUser().getInt("wmonthvip") == 1 ||
                    AVUser.getCurrentUser().getInt("wmonthvip") == 2 ||
                    AVUser.getCurrentUser().getInt("wmonthvip") == 3 ||
                    AVUser.getCurrentUser().getInt("wmonthvip") == 4 ||
                    AVUser.getCurrentUser().getInt("wmonthvip") == 5) {
                Intent it = new Intent(this, CloudPlayRecordActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } else {
                showLevelDialog();
            }
        } else if (flag == 4) {
            if (AVUser.getCurrentUser() == null) {
                logintip();
            } else if (AVUser.getCurrentUser().getInt("vip") == 2 ||
                    AVUser.getCurrentUser().getInt("wmonthvip") == 1 ||
                    AVUser.getCurrentUser().getInt("wmonthvip") == 2 ||
                    AVUser.getCurrentUser().getInt("wmonthvip") == 3 ||
                    AVUser.getCurrentUser().getInt("wmonthvip") == 4 ||
                    AVUser.getCurrentUser().getInt("wmonthvip") == 5) {
                Intent it = new Intent(this, CloudFavoriteActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } else {
                showLevelDialog();
            }
        } else if (flag == 5) {
            if (AVUser.getCurrentUser() == null) {
                logintip();
            } else {
                if (AVUser.getCurrentUser().getInt("vip") == 2 ||
                        AVUser.getCurrentUser().getInt("wmonthvip") == 1 ||
                        AVUser.getCurrentUser().getInt("wmonthvip") == 2 ||
                        AVUser.getCurrentUser().getInt("wmonthvip") == 3 ||
                        AVUser.getCurrentUser().getInt("wmonthvip") == 4 ||
                        AVUser.getCurrentUser().getInt("wmonthvip") == 5) {

                } else {
                    showLevelDialog();
                }
            }
        }
    }

    private void logintip() {
        // Used as the sign-in entry point by the header links and by every gated drawer entry when
        // no user is signed in.
        Intent it = new Intent(this, PhoneLoginActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the analytics session for this screen; onPause closes it, so the two calls must
        // stay paired.
        MobclickAgent.onResume(this);
        // Rebuilt on every resume, so coming back from the login screen shows the signed-in header
        // without restarting the activity.
        showuserinfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly without calling the default back handling.
        this.finish();
    }

    // VIP accounts without an extra phone are bound to the first device id they are used on
    private void binddevice() {
        // Binding applies only when extraphone is empty and the user has vip 2 or wmonthvip 1 or
        // 2; any other level is left unbound. If vipphone already holds a different device id, the
        // mismatch dialog is shown. If vipphone is empty, it is set to this device's id and saved
        // in the background, without waiting for or checking the save result.
        if (StringUtils.isEmpty(AVUser.getCurrentUser().getString("extraphone"))) {
            if (AVUser.getCurrentUser().getInt("vip") == 2 ||
                    AVUser.getCurrentUser().getInt("wmonthvip") == 1 ||
                    AVUser.getCurrentUser().getInt("wmonthvip") == 2) {
                if (!AndroidUtils.isNullOrEmpty(AVUser.getCurrentUser().getString("vipphone"))) {
                    if (!AVUser.getCurrentUser().getString("vipphone").equals(UTDevice.getUtdid(this))) {
                        showdeviceunmatch();
                        return;
                    }
                } else {
                    AVUser user = AVUser.getCurrentUser();
                    user.put("vipphone", UTDevice.getUtdid(this));
                    user.saveInBackground();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
