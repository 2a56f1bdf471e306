/*
 * Collects a real name and ID number in a 315 dp dialog and submits them. showDialog builds the
 * dialog once and show reopens it. The submit listener calls submit, which checks the fields,
 * shows a loading dialog and POSTs them to the real-name URL for the last user. RealNameCallback
 * closes this dialog on success and reports through callback, which setCallback fills.
 */
package com.ty.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ty.sdk.SdkConstants;
import com.ty.sdk.util.HttpClient;
import com.ty.sdk.login.account.Account;
import com.ty.sdk.login.account.AccountStore;
import com.ty.sdk.pay.view.LoadingDialog;
import com.ty.sdk.ui.ResourceHelper;
import com.ty.xutils.http.RequestParams;
import com.ty.xutils.http.client.HttpRequest;

public class RealNameDialog {
	private AlertDialog dialog;
	private View view;
	/**
	 * May stay null; RealNameCallback checks it before calling and reports status 3 with the ID
	 * number and name.
	 */
	VerifyCallback callback;
	
	private int dpToPx(Context context, float dpValue){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	//提交实名认证表单
	final void submit(final Context context){
		String name= ((EditText) view.findViewById(ResourceHelper.getId("rn_name_input"))).getText().toString();
		final String number= ((EditText) view.findViewById(ResourceHelper.getId("rn_num_input"))).getText().toString();
		
		if(TextUtils.isEmpty(name)){
			Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(number)){
			Toast.makeText(context, "请输入身份证号", Toast.LENGTH_SHORT).show();
		}else {
			
			
			final LoadingDialog loadingd=new LoadingDialog((Activity) context, "正在保存...");
			loadingd.show();
			
			
			Account account = new AccountStore(context).getAccount(AccountStore.LAST_USER);
			String url = SdkConstants.realNamePath;
			RequestParams rp=new RequestParams();
			rp.addQueryStringParameter("user", account.username);
			rp.addQueryStringParameter("returnType", "1");
			rp.b("realName", name);
			rp.b("identity", number);
			rp.b("oauth_token", account.accessToken);
			
			HttpClient client=new HttpClient();
			// The entered number and name travel with the callback, so success can report them
			// without reading the fields again.
			client.request(context, url, HttpRequest.HttpMethod.POST, rp, new RealNameCallback(this, number,name, context, loadingd));
		}
	}

	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void showDialog(Context context) {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			Window window = dialog.getWindow();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(ResourceHelper.getLayout("dialog_real_name"), null);
			window.setContentView(view);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Clearing this flag lets the soft keyboard appear for the two input fields.
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.getContext().setTheme(ResourceHelper.getStyle("dialog_theme"));
			android.view.WindowManager.LayoutParams params = window.getAttributes();
			// At density 3.0 this gives (int)945.5 = 945 px; the height keeps the window's
			// existing value.
			params.width = dpToPx(context, 315);
			params.gravity = Gravity.CENTER;
			params.horizontalMargin = 0;
			params.verticalMargin = 0;
			params.horizontalWeight = 0;
			params.verticalWeight = 0;
			params.alpha = 1.0f;
			window.setAttributes(params);
			dialog.onWindowAttributesChanged(params);

			// 点Dialog外部不消失
			dialog.setCanceledOnTouchOutside(false);
			
			view.findViewById(ResourceHelper.getId("rn_dismiss")).setOnClickListener(new RealNameDismissListener(this));//关闭
			view.findViewById(ResourceHelper.getId("rn_but")).setOnClickListener(new RealNameSubmitListener(this));//提交
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	public void setCallback(VerifyCallback callback) {
		this.callback = callback;
	}
}
