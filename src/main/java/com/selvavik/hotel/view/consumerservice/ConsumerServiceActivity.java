/*
 * Collects feedback text and refuses an empty entry with a toast. Otherwise it sends the text in a
 * background task that shows a progress message. The activity itself is the task's callback: no
 * result goes to HttpErrorHandler, stat 1 thanks the user and closes the screen, and any other
 * stat shows the server's message and leaves the text in place for another try.
 */
package com.selvavik.hotel.view.consumerservice;

import android.content.Context;
import android.content.Intent;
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
import com.selvavik.hotel.view.InnBaseActivity;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

/**
 * Customer service: the user's feedback goes to the server.
 */
public class ConsumerServiceActivity extends InnBaseActivity implements View.OnClickListener, ResultCallback {
	@InjectView(R.id.feedback_edit)
	EditText feedbackEdit;
	@InjectView(R.id.feedback_commit)
	View commitButton;

	public static void start(Context context) {
		context.startActivity(new Intent(context, ConsumerServiceActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.consumer_service_activity, false);
		setHeaderTitle("意见反馈");
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimming first makes input of only spaces count as empty, so it is refused before any
		// request is made.
		final String content = feedbackEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastHelper.showToast(this, "请输入您的意见~");
			return;
		}
		AsyncLoadTask task = new AsyncLoadTask(this, "正在提交...") {
			@Override
			protected Object loadData() {
				return ProtocolApi.sendFeedback(content);
			}
		};
		task.setCallback(this);
		TaskManager.execute(task);
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		// A null result means the request produced nothing; e carries the cause for
		// HttpErrorHandler.
		BaseModel data = (BaseModel) result;
		if (data == null) {
			HttpErrorHandler.handle(this, e);
		} else if (data.getStat() == 1) {
			ToastHelper.showToast(this, "感谢您的反馈~");
			finishWithAnimation();
		} else {
			ToastHelper.showToast(this, data.getMsg());
		}
	}

	@Override
	protected String getPageName() {
		return "feedback";
	}
}
