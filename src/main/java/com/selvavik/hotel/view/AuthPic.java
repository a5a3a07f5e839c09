/*
 * Shows a picture code fetched for the phone number and checks what the user types against it in a
 * background task. Tapping the picture loads a new one. Tapping commit sends the trimmed code, and
 * onResult then either closes with RESULT_OK when stat is 1, or shows the server message, clears
 * the input and loads a new picture.
 */
package com.selvavik.hotel.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.BaseModel;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.RemoteImageView;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

/**
 * The picture check the server asks for before it sends more sms codes to a phone (extra
 * "phoneNum"). Once passed, the server sends the code and the screen closes with RESULT_OK.
 */
public class AuthPic extends InnBaseActivity implements View.OnClickListener, ResultCallback {
	@InjectView(R.id.authpic_img)
	RemoteImageView picture;
	@InjectView(R.id.authpic_edit)
	EditText codeEdit;
	@InjectView(R.id.authpic_commit)
	View commitButton;
	/**
	 * The phone number from the "phoneNum" extra; every picture url and every check uses it.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phone = getIntent().getStringExtra("phoneNum");
		setContentLayout(R.layout.authpic_activity, false);
		setHeaderTitle("图片验证");
		picture.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		picture.setImageUrl(ProtocolApi.getAuthPicUrl(phone));
	}

	@Override
	public void onClick(View v) {
		// A tap on the picture only fetches a fresh one; any other click is treated as the commit
		// button.
		if (v == picture) {
			picture.setImageUrl(ProtocolApi.getAuthPicUrl(phone));
			return;
		}
		final String code = codeEdit.getText().toString().trim();
		// An empty or blank entry is refused on the device, without a request.
		if (TextUtils.isEmpty(code)) {
			ToastHelper.showToast(this, "请输入图片中的数字");
			return;
		}
		AsyncLoadTask task = new AsyncLoadTask(this, "正在验证...") {
			@Override
			protected Object loadData() {
				return ProtocolApi.checkAuthPic(phone, code);
			}
		};
		task.setCallback(this);
		TaskManager.execute(task);
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		BaseModel data = (BaseModel) result;
		if (data == null) {
			// A null result means the request failed, and HttpErrorHandler reports the exception.
			HttpErrorHandler.handle(this, e);
		} else if (data.getStat() == 1) {
			ToastHelper.showToast(this, "验证码已发送~");
			setResult(RESULT_OK);
			finishWithAnimation();
		} else {
			ToastHelper.showToast(this, data.getMsg());
			// A rejected code clears the field and fetches a new picture, so each attempt is made
			// against a new image.
			codeEdit.setText("");
			picture.setImageUrl(ProtocolApi.getAuthPicUrl(phone));
		}
	}

	@Override
	protected String getPageName() {
		return "authpic";
	}
}
