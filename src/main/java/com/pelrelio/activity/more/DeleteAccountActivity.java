/*
 * Deletes the signed-in account in three user steps. First the user enters the password and
 * requests a verification code. The server check of the username and hashed password returns a
 * code, which is drawn as an image after a two second delay and kept in a field. Deletion then
 * needs the typed code to match that stored code. A confirm dialog sends a hashed token built from
 * the username payload, the hashed password and the code. On success the screen sets result 1001
 * and closes. A visibility toggle switches the password input type and icon.
 */
package com.pelrelio.activity.more;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.VerifyCodeHelper;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.nordaren.core.payload.StringPayloadUtil;
import com.nordaren.core.model.xmCode;
import com.nordaren.core.model.xmDeleteAccount;
import com.nordaren.core.model.xmVerifyAccountREQ;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.utils.HashUtil;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;

public class DeleteAccountActivity extends BaseActivity {
	private EditText etAccount, etPassword, etVerifyCode;
	private Button btnGetVerifyCode, btnDeleteAccount;
	private ImageView imgVerifyCode;
	private String username;
	private String verifyCode;
	private ConfirmDialog confirmDialog;
	private boolean isToShowPassword = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_account);
		// The username is read once here and reused for the display field, the verification
		// request and the delete request. When it is empty, finish is requested, but setup below
		// still runs.
		username = XmSystemManager.getInstance().xmGetCurAccount().getmUsername();
		if (!StringUtil.isNotEmpty(username)) {
			this.finish();
		}
		setupViews();
	}

	private void setupViews() {
		setTitleRes(R.string.account_delete);

		etAccount = (EditText) findViewById(R.id.et_account);
		etAccount.setText(username);
		// The account field only shows the username and cannot be edited.
		etAccount.setEnabled(false);
		etPassword = (EditText) findViewById(R.id.et_password);
		etVerifyCode = (EditText) findViewById(R.id.et_verifycode);
		btnGetVerifyCode = (Button) bindClickById(R.id.btn_get_verifycode);
		btnDeleteAccount = (Button) bindClickById(R.id.btn_delete_account);
		imgVerifyCode = (ImageView) bindClickById(R.id.img_get_verifycode);

		// An empty string gives the starting image before any code exists.
		imgVerifyCode.setImageBitmap(VerifyCodeHelper.getInstance().createBitmap(""));

		bindClickById(R.id.btn_bar_back);
		bindClickById(R.id.cb_see_psw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bar_back:
				onBackPressed();
				break;
			case R.id.btn_get_verifycode:
				requestVerifyCode();
				break;
			case R.id.btn_delete_account:
				deleteAccount();
				break;
			// Tapping the code image asks for a new code the same way the button does.
			case R.id.img_get_verifycode:
				requestVerifyCode();
				break;
			//显示明密文切换
			case R.id.cb_see_psw:
				// isToShowPassword holds whether the password is currently shown. Each tap flips
				// it together with the icon and the input type.
				if (isToShowPassword) {
					Drawable unshowpsw = ContextCompat.getDrawable(this, R.drawable.unshowpsw);
					//密码不可见及可见着色
					Drawable tUnshowpsw = DrawableCompat.wrap(unshowpsw);
					DrawableCompat.setTint(tUnshowpsw,ContextCompat.getColor(this,R.color.color_gray));
					((ImageView) v).setImageDrawable(unshowpsw);
					etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isToShowPassword = false;
				} else if (!isToShowPassword) {
					Drawable showpsw = ContextCompat.getDrawable(this, R.drawable.showpsw);
					//密码不可见及可见着色
					Drawable tshowpsw = DrawableCompat.wrap(showpsw);
					DrawableCompat.setTint(tshowpsw,ContextCompat.getColor(this,R.color.color_gray));

					((ImageView) v).setImageDrawable(showpsw);
					etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isToShowPassword = true;
				}
				break;
			default:
				break;
		}

	}

	//向服务器验证用户名和密码
	private void requestVerifyCode() {
		// An empty password stops here before any request is made.
		if (etPassword.getText().toString().equals("")) {
			ToastUtil.showToast(this, R.string.pwd_null);
			return;
		}
		String password = etPassword.getText().toString();
		xmVerifyAccountREQ reqVerifyAccount = new xmVerifyAccountREQ();
		reqVerifyAccount.setUser_name(username);
		// The request carries the hashed password, not the typed text.
		reqVerifyAccount.setPass(HashUtil.hash(password));
		showLoading();
		// VerifyAccount is called directly on the click path. A null result is reported as an
		// incorrect password.
		final xmCode code = XmSystemManager.getInstance().VerifyAccount(reqVerifyAccount);
		if (code != null) {
			// The loading dialog stays up through the two second delay. Then the code image
			// appears and the request button is hidden; taps on the image can still request again.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					verifyCode = code.getCode();
					imgVerifyCode.setImageBitmap(VerifyCodeHelper.getInstance().createBitmap(verifyCode));
					btnGetVerifyCode.setVisibility(View.GONE);
					dismissLoadingDialog();
				}
			}, 2 * 1000);
		} else {
			dismissLoadingDialog();
			ToastUtil.showToast(this, R.string.incorrect_password);
		}
	}

	private void deleteAccount() {
		if (etPassword.getText().toString().equals("")) {
			ToastUtil.showToast(this, R.string.pwd_null);
			return;
		}
		// The typed code must be non-empty and equal to the last received code. Before any request
		// verifyCode is null, so no entry matches.
		if (!etVerifyCode.getText().toString().equals("") && etVerifyCode.getText().toString().equals(verifyCode)) {
			// 确定删除帐户？
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog(this);
				confirmDialog.setTitle(R.string.reminder);
				confirmDialog.setMessage(R.string.delete_account_content);
				confirmDialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
					@Override
					public void onConfirm() {
						showLoading();

						String verifycode = etVerifyCode.getText().toString();
						xmDeleteAccount deleteAccount = new xmDeleteAccount();
						deleteAccount.setUserName(username);
						// The token is hash(payload(username) + hash(password) + typed code), so
						// the password goes in with the same hash used for the verify request.
						deleteAccount.setCode(HashUtil.hash(StringPayloadUtil.buildPayload(username) + HashUtil.hash(etPassword.getText().toString()) + verifycode));
						boolean b = XmSystemManager.getInstance().xmDeleteAccount(deleteAccount);
						if (b) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									dismissLoadingDialog();
									ToastUtil.showToast(DeleteAccountActivity.this, R.string.delete_account_suc);
									// Result code 1001 is set before finishing to mark a
									// successful deletion for the caller.
									setResult(1001);
									DeleteAccountActivity.this.finish();
								}
							}, 2 * 1000);


						} else {
							dismissLoadingDialog();
							ToastUtil.showToast(DeleteAccountActivity.this, R.string.delete_account_fail);
							return;
						}
					}
				});
				confirmDialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
					@Override
					public void onCancel() {
						confirmDialog.dismiss();
					}
				});
			}
			confirmDialog.show();
		} else {
			// A wrong code and an empty code show the same toast.
			ToastUtil.showToast(this, R.string.verifycode_null);
		}
	}

}
