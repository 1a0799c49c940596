package com.avos.avoscloud.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVObject;

/**
 * User feedback, in a small stand-in for the LeanCloud client and its server: a dialog on the
 * given screen where the user writes feedback, saved as a `Feedback` object (contact, content).
 */
public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** The real client fetches the developer's replies here; this stand-in has none to fetch. */
    public void sync() {
    }

    public void startDefaultThreadActivity() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText contact = new EditText(context);
        contact.setHint("联系方式(选填)");
        final EditText content = new EditText(context);
        content.setHint("请输入您的意见或建议");
        content.setMinLines(3);
        layout.addView(contact);
        layout.addView(content);
        new AlertDialog.Builder(context)
                .setTitle("意见反馈")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = content.getText().toString().trim();
                        if (text.isEmpty()) {
                            Toast.makeText(context, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AVObject feedback = new AVObject("Feedback");
                        feedback.put("contact", contact.getText().toString().trim());
                        feedback.put("content", text);
                        feedback.saveInBackground();
                        Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }
}
