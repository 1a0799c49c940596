/*
 * Takes a magnet URI from the launching intent and shows it in an editable field, in a window 90%
 * of the screen wide. On the button press, it reduces the text to a 40-character hash and passes
 * that hash to DetailActivity. The activity finishes on any pause, so it closes once
 * DetailActivity opens or the user leaves.
 */
package com.vallero.king;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.MyToast;

//解析外部传入的磁力和hash代码

public class MangetParseActivity extends AppCompatActivity {




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manget_parse);
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Only the width is changed; 0.9 of a 1080-pixel-wide display gives 972 pixels.
        p.width=(int) (d.widthPixels * 0.9);
        getWindow().setAttributes(p);

        Intent intent=getIntent();
        Uri magneturi=intent.getData();
        // Without a data URI there is nothing to parse, so the activity closes and returns before
        // touching the views.
        if(magneturi!=null){
        if(StringUtils.isEmpty(magneturi.getSchemeSpecificPart())){

            MyToast.showWaring(MangetParseActivity.this,"未能获取磁力信息");
            MangetParseActivity.this.finish();
        }
        }
        else {

            MangetParseActivity.this.finish();
            return;
        }

        magnetcodeWrapper=(TextInputLayout)findViewById(R.id.magnetcodeWrapper);
        // The field shows the URI rebuilt as scheme, colon and scheme-specific part, so the user
        // can edit it before parsing.
        magnetcodeWrapper.getEditText().setText(magneturi.getScheme()+":"+magneturi.getSchemeSpecificPart());



        ((Button) findViewById(R.id.parse)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              parsefunction();
            }
        });

    }

    private TextInputLayout magnetcodeWrapper;

    @Override
    protected void onPause() {
        super.onPause();
        MangetParseActivity.this.finish();
    }

    private void parsefunction(){

        String magnetinput=magnetcodeWrapper.getEditText().getText().toString();

        if(!StringUtils.isEmpty(magnetinput)){

             // A 40-character input is taken as a bare hash and passed on unchanged as
             // macode/<hash> with type 50.
             if(magnetinput.length()==40){

                 Intent intent = new Intent(MangetParseActivity.this, DetailActivity.class);
                 intent.putExtra("detailuri", "macode" + "/" + magnetinput);
                 intent.putExtra("title", "自定义解析");
                 intent.putExtra("type", 50);
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 startActivity(intent);

             }
             else if(magnetinput.startsWith("magnet:?xt=urn:btih:")
                     && magnetinput.length()>=magnetinput.indexOf("btih:")+45){

                 // The prefix is 20 characters and btih: starts at index 15, so the hash is
                 // characters 20 to 59 and the input must be at least 60 characters long; longer
                 // links keep only those 40 characters.
                 magnetinput=magnetinput.substring(magnetinput.indexOf("btih:")+5,magnetinput.indexOf("btih:")+45);
                 Intent intent = new Intent(MangetParseActivity.this, DetailActivity.class);
                 intent.putExtra("detailuri", "macode" + "/" + magnetinput);
                 intent.putExtra("title", "自定义解析");
                 intent.putExtra("type", 50);
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 startActivity(intent);


             }
             else {

                 // Any other text, like an empty field below, marks the field with a format error,
                 // and the activity stays open.
                 magnetcodeWrapper.setErrorEnabled(true);
                 magnetcodeWrapper.setError("格式不正确");
             }


        }
        else {
            magnetcodeWrapper.setErrorEnabled(true);
            magnetcodeWrapper.setError("格式不正确");
        }
    }

}
