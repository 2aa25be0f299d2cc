/*
 * Replaces the WebView's JavaScript alert, confirm and prompt boxes with AlertDialogs built on the
 * view's context, and passes the user's answer back through the JsResult. The other overrides only
 * forward to the base class. Each of the three dialogs installs a key listener that returns true,
 * so the back key and any other key are swallowed while it shows. Returning true from these
 * handlers tells the WebView that the client shows the dialog and finishes the result itself.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

public class CustomWebChromeClient extends WebChromeClient {

	@Override
	public void onCloseWindow(WebView arg0) {
		super.onCloseWindow(arg0);
	}

	@Override
	public boolean onCreateWindow(WebView arg0, boolean arg1, boolean arg2,Message arg3) {
		return super.onCreateWindow(arg0, arg1, arg2, arg3);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		b.setTitle("").setMessage(message).setPositiveButton("确定", null);
		//屏蔽返回键
		b.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
				return true;
                
			}
		});
		b.setCancelable(false);
		b.create().show();
		// The result is confirmed right after show, not on the button, so the page's script
		// resumes at once while the dialog stays on screen. The OK button has no listener of its
		// own.
		result.confirm();
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView arg0, String arg1, String arg2,JsResult arg3) {
		return super.onJsBeforeUnload(arg0, arg1, arg2, arg3);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,final JsResult result) {
		
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		// OK calls confirm, so the script's confirm() returns true; the neutral "取消" button calls
		// cancel, so it returns false.
		b.setTitle("").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
		// This dialog is not made non-cancelable, so a cancel can still happen; this listener
		// makes sure the pending result is finished and the page is not left waiting.
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		b.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                return true;
			}
		});
		b.create().show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,String defaultValue, final JsPromptResult result) {
		final AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		b.setTitle("").setMessage(message);
		// 和JsPromptResult按钮交互
		final EditText input = new EditText(view.getContext());
		input.setSingleLine();
		// The field is prefilled, so OK without editing hands the page's default back.
		input.setText(defaultValue);
		b.setView(input);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The text is read when the button is clicked, so the script's prompt()
						// gets what the user typed; cancel makes prompt() return null.
						result.confirm(input.getText().toString());
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
		b.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                      return true;
			}
		});
		// Not cancelable is not set here, so a cancel by outside touch also ends the result.
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		b.create().show();

		return true;
	}

	@Override
	public void onProgressChanged(WebView arg0, int arg1) {
		super.onProgressChanged(arg0, arg1);
	}

	@Override
	public void onReceivedIcon(WebView arg0, Bitmap arg1) {
		super.onReceivedIcon(arg0, arg1);
	}

	@Override
	public void onReceivedTitle(WebView arg0, String arg1) {
		super.onReceivedTitle(arg0, arg1);
	}

	@Override
	public void onRequestFocus(WebView arg0) {
		super.onRequestFocus(arg0);
	}

}
