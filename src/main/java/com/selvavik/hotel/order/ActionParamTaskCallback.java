package com.selvavik.hotel.order;

import android.text.TextUtils;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.ActionParam;
import com.selvavik.hotel.task.TaskCompleteListener;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.hotel.view.PhoneLoginCommitActivity;
import com.selvavik.hotel.widget.ToastHelper;

import de.greenrobot.event.EventBus;

/**
 * Hands the loaded booking params on, on the main thread: to the validator's listener, or straight
 * to the brand-site check when it has none. stat 2 means the booking needs the app login first: the
 * validator waits for the login and starts again. The task's own dialog closes when the task ends,
 * so no dialog is carried on; the next step shows its own.
 */
final class ActionParamTaskCallback implements TaskCompleteListener<ActionParam>
{
	final OrderValidator owner;

	ActionParamTaskCallback(OrderValidator owner)
	{
		this.owner = owner;
	}

	@Override
	public void onTaskComplete(final ActionParam result, final Exception exception)
	{
		InnmallApp.getInstance().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				handle(result, exception);
			}
		}, 0);
	}

	void handle(ActionParam result, Exception exception)
	{
		if (result == null)
		{
			HttpErrorHandler.handle(owner.activity, exception);
		}
		else if (result.getStat() == 2)
		{
			EventBus.getDefault().register(owner);
			PhoneLoginCommitActivity.start(owner.activity);
		}
		else if (result.getStat() != 1)
		{
			ToastHelper.makeText(owner.activity, TextUtils.isEmpty(result.getMsg()) ? "程序出错,请稍后重试~" : result.getMsg(), ToastHelper.TYPE_WARNING).show();
		}
		else if (owner.callback != null)
		{
			owner.callback.onActionParam(result, null);
		}
		else
		{
			owner.verifyOrder(result, null);
		}
	}
}
