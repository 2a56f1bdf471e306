/*
 * Runs the change-password form. show builds the full-screen dialog once and fills the
 * old-password field from the stored quick-play password, and the submit listener calls
 * submitChange. submitChange checks both fields, shows a loading dialog and POSTs to the
 * reset-password URL. PasswordChangeCallback then gets this dialog, the context and the loading
 * dialog to finish the flow. The callback field is package-visible so response handlers here can
 * read it.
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
import com.ty.sdk.login.LoginManager;
import com.ty.sdk.login.account.Account;
import com.ty.sdk.login.account.AccountStore;
import com.ty.sdk.pay.view.LoadingDialog;
import com.ty.sdk.ui.ResourceHelper;
import com.ty.xutils.http.RequestParams;
import com.ty.xutils.http.client.HttpRequest;

public class PasswordDialog {
    private AlertDialog dialog;
    private View view;
    /**
     * Read when the dialog is built. When it is non-empty it fills the old-password field and
     * takes precedence over a different entry at submit.
     */
    private String oldPassword;
    VerifyCallback callback;

    final void submitChange(Context context){
        String oldPwd=((EditText) view.findViewById(ResourceHelper.getId("user_pwd_old_input"))).getText().toString();
        String newPwd=((EditText) view.findViewById(ResourceHelper.getId("user_pwd_new_input"))).getText().toString();
        // If a stored password exists and the typed value does not end with it, the field is reset
        // and the stored value is sent. With stored abc123, typing xyz sends abc123, while typing
        // 1abc123 is sent as typed.
        if(!TextUtils.isEmpty(oldPassword)&&!oldPwd.endsWith(oldPassword)){
            ((EditText) view.findViewById(ResourceHelper.getId("user_pwd_old_input"))).setText(oldPassword);
            oldPwd=oldPassword;
        }
        // Empty fields are checked first and the new-password length second; either failure shows
        // a toast and returns before any request.
        if(TextUtils.isEmpty(oldPwd)||TextUtils.isEmpty(newPwd)){
            Toast.makeText(context, "旧密码或新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is counted in chars, so 6 and 20 pass while 5 and 21 are rejected.
        if(newPwd.length()<6||newPwd.length()>20){
            Toast.makeText(context, "密码长度为6-20", Toast.LENGTH_SHORT).show();
            return;
        }
        // The cast requires submitChange to get an Activity context.
        LoadingDialog loading=new LoadingDialog((Activity) context, "正在修改...");
        loading.show();
        Account account = new AccountStore(context).getAccount(AccountStore.LAST_USER);
        String url = SdkConstants.resetPwdPath;
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("user", account.username);
        params.addQueryStringParameter("returnType", "1");
        params.b("pwd", oldPwd);
        params.b("newPwd", newPwd);
        params.addQueryStringParameter("encrypted", "0");
        params.b("oauth_token", account.accessToken);
        HttpClient client=new HttpClient();
        // The loading dialog is handed to the callback, so closing it is left to the response
        // path.
        client.request(context, url, HttpRequest.HttpMethod.POST, params, new PasswordChangeCallback(this, context, loading));
    }

    public void dismiss(){
        if(dialog!=null&&dialog.isShowing())dialog.dismiss();
    }

    public void show(Context context){
        if(dialog==null){
            dialog=new AlertDialog.Builder(context).create();
            dialog.show();
            Window window=dialog.getWindow();
            LayoutInflater inflater=LayoutInflater.from(context);
            view=inflater.inflate(ResourceHelper.getLayout("dialog_user_pwd"), null);
            window.setContentView(view);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Clearing this flag lets the soft keyboard appear for the password fields in this
            // dialog window.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getContext().setTheme(ResourceHelper.getStyle("dialog_theme"));
            android.view.WindowManager.LayoutParams params=window.getAttributes();
            params.width=android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.height=android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity=Gravity.CENTER;
            params.horizontalMargin=0;
            params.verticalMargin=0;
            params.horizontalWeight=0;
            params.verticalWeight=0;
            params.alpha=1.0f;
            window.setAttributes(params);
            dialog.onWindowAttributesChanged(params);

            dialog.setCanceledOnTouchOutside(true);

            view.findViewById(ResourceHelper.getId("user_pwd_back")).setOnClickListener(new PasswordBackListener(this));//关闭
            view.findViewById(ResourceHelper.getId("user_pwd_but")).setOnClickListener(new PasswordSubmitListener(this));//提交
            oldPassword= LoginManager.getInstance().readQuickPlayPassword();
            if(!TextUtils.isEmpty(oldPassword)){
                ((EditText) view.findViewById(ResourceHelper.getId("user_pwd_old_input"))).setText(oldPassword);
            }
        }
    }

    public void setCallback(VerifyCallback callback){
        this.callback=callback;
    }
}
