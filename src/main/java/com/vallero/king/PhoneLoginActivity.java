/*
 * Logs a user in with a phone number and an SMS code through AVUser: the send button requests a
 * code and the login button submits the number and the code. Both network callbacks post delayed
 * messages to the handler, which hides the spinner and reacts. Message 200 starts a 60-second
 * countdown, 202 reports a send error and allows resending, 100 closes the screen after success,
 * and 99 reports a login error. The runningDownTimer flag is shared by onClick, sendcode, the
 * handler and the timer so that a second code request cannot start while one is pending or
 * counting down.
 */
package com.vallero.king;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.textfield.TextInputLayout;
import com.vallero.king.util.CommUtil;
import com.vallero.king.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

public class PhoneLoginActivity extends AppCompatActivity implements View.OnClickListener {
	private ImageView back;
	private EditText phonenum, phonecode;
	private Button login, send;
	private boolean runningDownTimer = false;
	private SpinKitView mSwapDrawable;
	private TextInputLayout phonewrapper, phonecodewrapper;


	/**
	 * Runs on the thread that created the activity, so the AVUser callbacks pass results here
	 * instead of touching views themselves; what carries the outcome and arg1 carries the
	 * AVException code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				mSwapDrawable.setVisibility(View.GONE);
				MyToast.showSuccess(PhoneLoginActivity.this, "登录成功");
				openLogin();
			} else if (msg.what == 99) {
				mSwapDrawable.setVisibility(View.GONE);
				MyToast.showError(PhoneLoginActivity.this, "登录失败,错误码" + msg.arg1);
			} else if (msg.what == 200) {
				mSwapDrawable.setVisibility(View.GONE);
				downTimer.start();
			} else if (msg.what == 202) {
				mSwapDrawable.setVisibility(View.GONE);
				// Clearing the flag is what lets the user tap send again after a failed request,
				// because sendcode set it before the request.
				runningDownTimer = false;
				if (msg.arg1 == 211) {
					MyToast.showError(PhoneLoginActivity.this, "找不到用户");
				} else if (msg.arg1 == 212) {
					MyToast.showError(PhoneLoginActivity.this, "请提供手机号码");
				} else if (msg.arg1 == 213) {
					MyToast.showError(PhoneLoginActivity.this, "手机号码对应的用户不存在");
				} else if (msg.arg1 == 214) {
					MyToast.showError(PhoneLoginActivity.this, "手机号码已经被注册");
				} else if (msg.arg1 == 215) {
					MyToast.showError(PhoneLoginActivity.this, "未验证的手机号码");
				} else {
					MyToast.showError(PhoneLoginActivity.this, "验证码发送失败,错误码" + msg.arg1);
				}
			}
		}
	};
	/**
	 * Counts down 60 seconds in 1-second ticks. Each tick shows the remaining whole seconds, e.g.
	 * 59000 ms left gives 59.
	 */
	private CountDownTimer downTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Kept true on every tick so the send button stays blocked until onFinish.
			runningDownTimer = true;
			send.setText((millisUntilFinished / 1000) + "秒后重发");
		}

		@Override
		public void onFinish() {
			runningDownTimer = false;
			send.setText("重新发送");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonelogin);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		phonenum = (EditText) findViewById(R.id.phone);
		phonewrapper = (TextInputLayout) findViewById(R.id.phoneWrapper);

		phonecode = (EditText) findViewById(R.id.code);
		phonecodewrapper = (TextInputLayout) findViewById(R.id.codeWrapper);

		login = (Button) findViewById(R.id.findpwd);
		send = (Button) findViewById(R.id.send);

		back.setOnClickListener(this);
		login.setOnClickListener(this);
		send.setOnClickListener(this);
		mSwapDrawable = (SpinKitView) findViewById(R.id.progress);
	}

	private void openLogin() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// The login button calls findpwd, which performs the phone-and-code login.
		if (v.getId() == login.getId()) {
			findpwd();
		} else if (v.getId() == back.getId()) {
			onBackPressed();
		} else if (v.getId() == send.getId()) {
			// Taps are ignored while a code request is pending or the countdown runs.
			if (!runningDownTimer) {
				sendcode();
			}
		}
	}

	private void sendcode() {
		if (validate()) {

			mSwapDrawable.setVisibility(View.VISIBLE);
			// Set before the request, so a second tap during the network call sends nothing. The
			// handler resets it on failure and the timer resets it on finish.
			runningDownTimer = true;
			String phone = phonewrapper.getEditText().getText().toString();
			AVUser.requestLoginSmsCodeInBackground(phone, new RequestMobileCodeCallback() {
				@Override
				public void done(AVException e) {
					if (e == null) {
						// The result reaches the handler one second later, and message 200 starts
						// the countdown there.
						handler.sendEmptyMessageDelayed(200, 1000);
					} else {
						Message msg = new Message();
						msg.what = 202;
						msg.arg1 = e.getCode();
						e.printStackTrace();
						handler.sendMessageDelayed(msg, 1000);
					}
				}
			});

		}
	}

	private void findpwd() {
		// && short-circuits, so the code field is checked and marked only when the phone number is
		// valid.
		if (validate() && validatecode()) {
			mSwapDrawable.setVisibility(View.VISIBLE);
			String phone = phonewrapper.getEditText().getText().toString();
			String code = phonecodewrapper.getEditText().getText().toString();
			// Success is posted as message 100, which finishes the activity, and failure as 99
			// with the error code, both after one second.
			AVUser.signUpOrLoginByMobilePhoneInBackground(phone, code, new LogInCallback<AVUser>() {
				@Override
				public void done(AVUser avUser, AVException e) {
					if (e == null) { // Login success
						handler.sendEmptyMessageDelayed(100, 1000);
					} else {
						Message msg = new Message();
						msg.what = 99;
						msg.arg1 = e.getCode();
						handler.sendMessageDelayed(msg, 1000);

					}
				}
			});

		}
	}


	/**
	 * Returns true only when the phone field is non-empty and CommUtil.isMobileNO accepts it.
	 * Otherwise it shows an error on the wrapper; a valid entry clears any earlier error.
	 */
	public boolean validate() {

		String username = phonewrapper.getEditText().getText().toString();
		boolean valid = true;
		if (username.isEmpty() || !CommUtil.isMobileNO(username)) {
			phonewrapper.setErrorEnabled(true);
			phonewrapper.setError("请输入正确的手机号码");
			valid = false;
		} else {
			phonewrapper.setError(null);
		}

		return valid;
	}

	/**
	 * Same rule for the code field, using CommUtil.isCodeNO.
	 */
	public boolean validatecode() {

		String password = phonecodewrapper.getEditText().getText().toString();

		boolean valid = true;
		if (password.isEmpty() || !CommUtil.isCodeNO(password)) {
			phonecodewrapper.setErrorEnabled(true);
			phonecodewrapper.setError("请输入正确的验证码");
			valid = false;
		} else {
			phonecodewrapper.setError(null);
		}

		return valid;
	}


	@Override
	public void onBackPressed() {
		overridePendingTransition(R.anim.modal_in, R.anim.modal_out);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from writing to the send button after the activity is
		// gone.
		downTimer.cancel();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, the keyboard is hidden when the focused view is an EditText and the
		// touch lies outside it. The event is still passed on, so normal handling continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(),
					right = left + v.getWidth();
			// The bounds come from the view's position in the window plus its size. For example, a
			// field at (0,200) sized 720x100 covers x 0–720 and y 200–300, so a touch at y 350
			// returns true. The strict comparisons treat a touch exactly on an edge as outside.
			return !(ev.getX() > left && ev.getX() < right
					&& ev.getY() > top && ev.getY() < bottom);
		}
		return false;
	}

	// 获取InputMethodManager，隐藏软键盘
	private void HideSoftInput(IBinder token) {
		// Nothing is hidden when the view has no window token.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
