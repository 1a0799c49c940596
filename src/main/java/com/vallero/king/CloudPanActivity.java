/*
 * Hosts a list fragment and a content fragment in one container, and offers a dialog for entering
 * a magnet link or a bare 40-character code. On a fresh start it puts the list fragment on the
 * back stack. When that fragment reports a chosen entry through onFragmentInteraction, the content
 * fragment replaces it and is pushed too, so the back stack depth shows which level is on screen.
 * Back handling, from both the system and the toolbar arrow, pops one level or finishes at the
 * list. The floating button opens the input dialog only when CommUtil.LIXIANPLAY is true, and a
 * valid input opens DetailActivity with a "macode/" path.
 */
package com.vallero.king;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.avos.avoscloud.AVUser;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.fragment.CloudPanContentFragment;
import com.vallero.king.fragment.CloudPanListFragment;
import com.vallero.king.po.Magnet115Item;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.MyToast;

import java.util.List;

public class CloudPanActivity extends AppCompatActivity implements View.OnClickListener, CloudPanListFragment.OnFragmentItemListener {

    FloatingActionButton add;
    ImageView help;
    /**
     * Set each time the input dialog is built, and read by parsefunction to get the typed text and
     * show errors, so it always refers to the most recently opened dialog.
     */
    private TextInputLayout magnetcodeWrapper;
    CloudPanListFragment listFragment;
    CloudPanContentFragment cloudPanContentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudpan);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"), 60);
        }
        help = (ImageView) findViewById(R.id.help);
        add = (FloatingActionButton) findViewById(R.id.add);
        help.setOnClickListener(this);
        add.setOnClickListener(this);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A recreated activity gets its fragments and back stack back from the saved state.
        if (savedInstanceState != null) {
            return;
        }
        // Only a first creation adds the list fragment, and it becomes the single back stack entry
        // that onBackPressed treats as the bottom level.
        listFragment =
                CloudPanListFragment.newInstance("", "");

        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, listFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Called by the list fragment with the chosen title, cid and items. The content fragment
     * replaces the list and becomes a second back stack entry, so one back press returns to the
     * list.
     */
    @Override
    public void onFragmentInteraction(String title, String cid, List<Magnet115Item> magnet115Items) {
        cloudPanContentFragment =
                CloudPanContentFragment.newInstance(title, cid, magnet115Items);

        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, cloudPanContentFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * With one entry only the list is showing, so the activity closes instead of popping to an
     * empty container. With more entries, one level is removed.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add) {
            // The flag gates the input dialog. When it is off, only an error toast saying the
            // offline service is unavailable is shown.
            if (!CommUtil.LIXIANPLAY) {
                MyToast.showError(CloudPanActivity.this, "离线服务暂时不可用");
            } else {
                parsecilidialog();
            }
        } else if (view.getId() == R.id.help) {
            //跳转到帮助页面
            Intent intent = new Intent(CloudPanActivity.this, MovieOutDownHelpActivity.class);
            intent.putExtra("flag", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    // 用户登录提醒
    private void logintip() {
        // Opens phone login only when no user is signed in. A signed-in user sees nothing.
        AVUser currentUser = AVUser.getCurrentUser();
        if (currentUser == null) {
            Intent intent = new Intent(CloudPanActivity.this, PhoneLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Shows a cancelable notice that the feature needs at least a monthly plan. Its button does
     * nothing beyond closing the dialog.
     */
    private void showLevelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CloudPanActivity.this);
        builder.setTitle("权限不足");
        builder.setMessage("该功能需要用户至少为月卡,请到充值中心购买套餐");
        builder.setPositiveButton("明白", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Builds a new dialog each time from the ciliparsedialog layout. The parse button runs
     * parsefunction but does not close the dialog, so an error can be shown on the field and the
     * user can try again.
     */
    private void parsecilidialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CloudPanActivity.this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.ciliparsedialog, null);
        magnetcodeWrapper = (TextInputLayout) view.findViewById(R.id.magnetcodeWrapper);
        Button parsebutton = (Button) view.findViewById(R.id.parse);
        parsebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parsefunction();
            }
        });
        builder.setView(view);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Accepts two forms and opens DetailActivity with type 50 and a path of "macode/" plus 40
     * characters for both. Anything else, including empty input, marks the field with an error.
     */
    private void parsefunction() {
        String maginputvalue = magnetcodeWrapper.getEditText().getText().toString();
        if (!StringUtils.isEmpty(maginputvalue)) {
            // Any input of exactly 40 characters is taken as a bare code without checking which
            // characters it contains.
            if (maginputvalue.length() == 40) {
                //是极简code
                Intent intent = new Intent(CloudPanActivity.this, DetailActivity.class);
                intent.putExtra("detailuri", "macode/" + maginputvalue);
                intent.putExtra("title", "自定义解析");
                intent.putExtra("type", 50);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (maginputvalue.startsWith("magnet:?xt=urn:btih:")
                    && maginputvalue.length() >= maginputvalue.indexOf("btih:") + 45) {
                // 取出 btih: 后面的 40 位哈希
                String m1 = maginputvalue.substring(maginputvalue.indexOf("btih:") + 5, maginputvalue.indexOf("btih:") + 45);
                // The prefix is 20 characters with "btih:" at index 15. The length check therefore
                // needs at least 60 characters, and the substring keeps indices 20 to 59. Anything
                // after the hash, such as further parameters, is dropped.
                Intent intent = new Intent(CloudPanActivity.this, DetailActivity.class);
                intent.putExtra("detailuri", "macode/" + m1);
                intent.putExtra("title", "自定义解析");
                intent.putExtra("type", 50);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Reached for magnets too short to hold a full hash and for any other text. The
                // dialog stays open showing the message.
                magnetcodeWrapper.setErrorEnabled(true);
                magnetcodeWrapper.setError("格式不正确");
            }
        } else {
            magnetcodeWrapper.setErrorEnabled(true);
            magnetcodeWrapper.setError("格式不正确");
        }
    }
}
