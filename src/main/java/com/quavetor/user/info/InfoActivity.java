/*
 * Edits the signed-in user's profile, starting from the name, birthday, phone, sex and photo
 * passed in the intent. Name and sex, a new password or a new photo are each posted to
 * USER_REVISE, and every request carries the current user id. The sex field holds the code to
 * send, and showSex keeps it and its label in step. finish is overridden so every exit, logout
 * included, returns RESULT_INFO with the local photo path and the trimmed name field.
 */
package com.quavetor.user.info;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.Contants;
import com.quavetor.globle.XQApplication;
import com.quavetor.service.AgreeService;
import com.quavetor.utils.ImageUtils;
import com.quavetor.utils.RegexString;
import com.quavetor.utils.StringUtils;

/**
 * 个人资料：显示并修改昵称、性别、头像和密码，进入更多资料，退出登录。
 * 关闭时以结果码2735带回本地头像文件（imgurl）和昵称（name）
 */
public class InfoActivity extends BaseActivity {
	/**
	 * Custom result code set by finish instead of RESULT_OK; the caller must check for this value.
	 */
	public static final int RESULT_INFO = 2735;
	private EditText et_name;
	private TextView user_sex;
	private ImageView iv_head;
	/**
	 * sex is the code sent to the server; imgurl is the local path of a newly chosen photo and
	 * stays null otherwise.
	 */
	private String sex, imgurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		Intent intent = getIntent();
		et_name = (EditText) findViewById(R.id.et_name);
		user_sex = (TextView) findViewById(R.id.user_sex);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		et_name.setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.tv_date)).setText(intent.getStringExtra("birthday"));
		((TextView) findViewById(R.id.tv_user_phone)).setText(intent.getStringExtra("phone"));
		// Sets both label and field, so submitting without opening the dialog sends the passed
		// value, which may be null.
		showSex(intent.getStringExtra("sex"));
		String photoUrl = intent.getStringExtra("photoUrl");
		// The photo loads only when a URL was passed; otherwise the layout's own image stays.
		if (!StringUtils.isNull(photoUrl)) {
			imageLoader.displayImage(photoUrl, iv_head, options);
		}
		findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ll_sex).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sexDialog();
			}
		});
		findViewById(R.id.tv_password).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordDialog();
			}
		});
		iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoDialog();
			}
		});
		findViewById(R.id.ll_infomore).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InfoActivity.this, InfoMore.class));
			}
		});
		findViewById(R.id.bt_info_base_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString().trim();
				// An empty or whitespace-only nickname is rejected before any request is sent.
				if (name.isEmpty()) {
					Toast.makeText(InfoActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
					return;
				}
				RequestParams params = params();
				params.put("name", name);
				params.put("sex", sex);
				update(params, "保存成功");
			}
		});
		findViewById(R.id.ll_info_exit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	/**
	 * Fresh params for each request, always starting with the current user id; callers add only
	 * the fields being changed.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.put("user_id", XQApplication.userid);
		return params;
	}

	/** 提交修改（updateperson），code为1时提示ok */
	private void update(RequestParams params, final String ok) {
		// The wait dialog is dismissed in both the success and the failure callback.
		waitDialog.show();
		new AsyncHttpClient().post(Contants.USER_REVISE, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, JSONObject json) {
				waitDialog.dismiss();
				// optString gives an empty string for a missing code, so a reply without one
				// counts as failure and shows msg, which may also be empty.
				boolean success = "1".equals(json.optString("code"));
				Toast.makeText(InfoActivity.this, success ? ok : json.optString("msg"), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitDialog.dismiss();
				Toast.makeText(InfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showSex(String value) {
		sex = value;
		// A value other than "1" or "2", null included, shows an empty label but is still kept in
		// sex.
		user_sex.setText("1".equals(value) ? "男" : "2".equals(value) ? "女" : "");
	}

	private void sexDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.user_info_sex);
		final RadioGroup rg_sex = (RadioGroup) dialog.findViewById(R.id.rg_sex);
		// Female is preselected only for "2"; any other value, including null, preselects male.
		rg_sex.check("2".equals(sex) ? R.id.rb_nv : R.id.rb_nan);
		dialog.findViewById(R.id.bt_sex_Cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.bt_sex_Complete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming always yields "1" or "2" but only updates the local value; nothing is
				// sent until the submit button.
				showSex(rg_sex.getCheckedRadioButtonId() == R.id.rb_nv ? "2" : "1");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void passwordDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.user_info_password_dialog);
		final TextView oldpsd = (TextView) dialog.findViewById(R.id.tv_oldpsd);
		final TextView newpsd = (TextView) dialog.findViewById(R.id.tv_newpsd);
		final TextView newpsd2 = (TextView) dialog.findViewById(R.id.tv_newpsd2);
		dialog.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.tv_dialog_commit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = newpsd.getText().toString();
				// Checks run in order: the two new entries must match, then pass
				// RegexString.ispwd; the old password is not checked here and goes straight to the
				// server.
				if (!pwd.equals(newpsd2.getText().toString())) {
					Toast.makeText(InfoActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				} else if (!RegexString.ispwd(pwd)) {
					Toast.makeText(InfoActivity.this, "请输入正确的密码格式", Toast.LENGTH_SHORT).show();
				} else {
					RequestParams params = params();
					params.put("oldpwd", oldpsd.getText().toString());
					params.put("pwd", pwd);
					update(params, "密码修改成功");
					// The dialog closes as soon as the request starts, so a rejected old password
					// is reported only by the toast.
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	private void photoDialog() {
		// pictureDialog already wires album and camera and shows the dialog; only cancel is added
		// here, and the pick arrives in onActivityResult.
		final Dialog dialog = ImageUtils.pictureDialog(this, R.layout.user_info_photo_dialog);
		dialog.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// Fixed name, so each new photo overwrites the previous head.jpg.
		File file = new File(getFilesDir(), "head.jpg");
		try {
			ImageUtils.savePicture(this, requestCode, data, file);
			RequestParams params = params();
			// The upload starts before the preview changes; imgurl and the preview update even if
			// the server later rejects the photo.
			params.put("photo", file);
			update(params, "头像已更新");
			imgurl = file.getAbsolutePath();
			iv_head.setImageBitmap(BitmapFactory.decodeFile(imgurl));
		} catch (Exception e) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** 与登录页的退出相同：清除登录信息，退出环信，关闭所有界面 */
	private void logout() {
		// Clears the in-memory login fields and both saved login preference files, logs out of the
		// chat SDK, then broadcasts EXIT_APP so screens listening for it can close.
		AgreeService.serint = 0;
		XQApplication.photo = "";
		XQApplication.userid = "";
		XQApplication.username = "";
		SharedPreferences userconfig = getSharedPreferences("userlogin", MODE_PRIVATE);
		SharedPreferences jzuserconfig = getSharedPreferences("jzuserlogin", MODE_PRIVATE);
		// commit writes synchronously, so both files are cleared before the broadcast goes out.
		userconfig.edit().clear().commit();
		jzuserconfig.edit().clear().commit();
		EMChatManager.getInstance().logout(null);
		sendBroadcast(new Intent(BaseActivity.EXIT_APP));
		finish();
	}

	@Override
	public void finish() {
		// Runs on each close path, so the caller gets the current name field even when it was
		// edited but never submitted, and a null imgurl when no photo was chosen.
		Intent data = new Intent();
		data.putExtra("imgurl", imgurl);
		data.putExtra("name", et_name.getText().toString().trim());
		setResult(RESULT_INFO, data);
		super.finish();
	}
}
