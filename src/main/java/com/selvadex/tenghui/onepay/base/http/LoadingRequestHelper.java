/*
 * Sends HttpRequests through the shared HttpRequestManager and can show a spinner ProgressDialog
 * on an Activity while a request is in flight. Showing and dismissing go through a main-looper
 * Handler, with message 1 to show and message 2 to dismiss, so dialog work runs on the UI thread.
 * A request gets the helper's DismissListener, and possibly a dialog, only if it had no listener
 * yet. When it finishes, the dialog is dismissed only if that request is still currentRequest.
 */
package com.selvadex.tenghui.onepay.base.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LoadingRequestHelper {

	private Handler handler = new Handler(Looper.getMainLooper(), new DialogMessageHandler());
	private Activity activity;
	private Dialog dialog;
	private boolean cancelable;
	private HttpRequestManager requestManager;

	/**
	 * Compared by identity in DismissListener.
	 */
	private HttpRequest currentRequest;

	public LoadingRequestHelper() {
		requestManager = HttpRequestManager.getInstance();
	}
	
	
	/**
	 * Shows the dialog at once, so it must run on the main thread, which the handler guarantees.
	 */
	private Dialog createProgressDialog(Activity activity, boolean cancelable, String dialogMessage) {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(cancelable);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(dialogMessage);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * No dialog is shown, but the request still gets a DismissListener and becomes currentRequest,
	 * so its finish dismisses any dialog left from an earlier call.
	 */
	public boolean submit(HttpRequest request) {
		return submitWithDialog(request, null, false, false);
	}

	public boolean submitWithDialog(HttpRequest request, Activity activity, boolean showDialog, boolean dialogCancelable) {
		return submitWithDialogMessage(request, activity, showDialog,
				dialogCancelable, "加载中...");
	}

	public boolean submitWithDialogMessage(HttpRequest request, Activity activity, boolean showDialog, boolean dialogCancelable, String dialogMessage) {
		boolean executed = false;
		if(request != null) {
			if(request.getListener() == null) {
				request.setListener(new DismissListener());

				// only a request carrying our own listener can dismiss the dialog again
				if(showDialog && request.getListener() != null && activity != null && !activity.isFinishing()) {

					handler.sendEmptyMessage(2); // 先消除之前的对话框

					// Message 1 reads cancelable and activity later on the handler, so both must
					// be set before it is sent.
					cancelable = dialogCancelable;
					this.activity = activity;
					Message message = new Message();
					message.what = 1;
					message.obj = dialogMessage;
					handler.sendMessage(message);
				}
			}

			// A request missing its method, URL or callback returns false here and is not sent.
			executed = requestManager.execute(request);

			// Results are posted to the main-thread handler, so when submit runs on the main
			// thread this assignment happens before any onFinished for the request.
			if(executed && request.getListener() instanceof DismissListener) {
				// Only the latest executed request carrying a DismissListener may dismiss the
				// dialog. An earlier request finishing leaves it showing.
				currentRequest = request;
			}
		}
		return executed;
	}
	
	private class DismissListener implements RequestFinishListener {
		@Override
		public void onFinished(HttpRequest request) {
			// A request that a newer one has superseded finishes without touching the dialog.
			if(request == currentRequest) {
				handler.sendEmptyMessage(2);
			}
		}
	}
	
	private class DialogMessageHandler implements Handler.Callback {
		@Override
		public boolean handleMessage(Message message) {
			switch(message.what) {
				case 1 : {
					String text	= (String)message.obj;
					if (text == null) {
						text = "";
					}
					// Overwrites the field; the message 2 sent just before it has already
					// dismissed the previous dialog, since the queue handles messages in order.
					dialog =  createProgressDialog(activity, cancelable, text);
					break;
				}
				case 2 : {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
					break;
				}
				default : break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// here.
			return false;
		}
	}
	
}
