/*
 * Builds a customer-service dialog, 316 dp wide, with QQ, phone and WeChat rows. Each row's
 * listener reads a contact string from resources and passes it to openQqChat, callPhone or
 * copyToClipboard. create builds the dialog once and show reopens it; both hide the floating menu,
 * and KefuDismissListener brings it back on any dismissal.
 */
package com.ty.sdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ty.sdk.floatmenu.FloatMenuManager;
import com.ty.sdk.ui.ResourceHelper;

import java.util.List;

public class KefuDialog {
	private AlertDialog dialog;
	private View view;

	/**
	 * Converts dp to pixels with the display density, adding 0.5 before truncating so the result
	 * is rounded. At density 2.0, 316 dp gives (int)632.5 = 632.
	 */
	private int dpToPx(Context context, float dpValue){
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 判断qq是否已安装
	 */
	public static boolean isQqInstalled(Context context) {
		// Walks every installed package looking for the QQ package name; a null or empty list
		// returns false.
		List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);
		if (packageList != null && packageList.size() > 0) {
			for (int i = 0; i < packageList.size(); i++) {
				if (packageList.get(i).packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
			FloatMenuManager.getInstance().hideFloatMenu();
		}
	}

	public void create(Context context) {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			FloatMenuManager.getInstance().hideFloatMenu();
			Window window = dialog.getWindow();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(ResourceHelper.getLayout("dialog_kefu"), null);
			window.setContentView(view);

			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			window.getContext().setTheme(ResourceHelper.getStyle("dialog_theme"));
			android.view.WindowManager.LayoutParams params = window.getAttributes();
			// Only the width is set here; the height keeps whatever value the window attributes
			// already hold.
			params.width = dpToPx(context, 316);
			params.gravity = Gravity.CENTER;
			params.horizontalMargin = 0;
			params.verticalMargin = 0;
			params.horizontalWeight = 0;
			params.verticalWeight = 0;
			params.alpha = 1.0f;
			window.setAttributes(params);
			dialog.onWindowAttributesChanged(params);

			dialog.setCanceledOnTouchOutside(true);

			// Registered so that every way of closing the dialog, whether the close button, back
			// or an outside touch, restores the floating menu.
			dialog.setOnDismissListener(new KefuDismissListener(this));
			view.findViewById(ResourceHelper.getId("kefu_dismiss")).setOnClickListener(new KefuCloseListener(this));//关闭
			view.findViewById(ResourceHelper.getId("kefu_qq_content")).setOnClickListener(new KefuQqListener(this));
			view.findViewById(ResourceHelper.getId("kefu_phone_content")).setOnClickListener(new KefuPhoneListener(this));
			view.findViewById(ResourceHelper.getId("kefu_wx_content")).setOnClickListener(new KefuWxListener(this));
		}
	}

	//拨打电话 
	public void callPhone(Context context,String phoneNum){
		// ACTION_CALL places the call directly instead of opening the dialer, and the platform
		// requires the CALL_PHONE permission for it. The number goes into the tel: URI unchanged.
		Intent intentPhone = new Intent(Intent.ACTION_CALL);
		intentPhone.setData(Uri.parse("tel:"+phoneNum));
		context.startActivity(intentPhone);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void copyToClipboard(Context context,String content) {
		//获取剪贴板管理器：
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// 创建普通字符型ClipData
		ClipData mClipData = ClipData.newPlainText("kefu", content);
		// 将ClipData内容放到系统剪贴板里。
		cm.setPrimaryClip(mClipData);
	}

	public void openQqChat(Context context,String qqNum) {
		// When QQ is missing, only a toast is shown; otherwise the mqqwpa URI carries the number
		// as uin.
		if(isQqInstalled(context)){
			context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum)));
		}else{
			Toast.makeText(context, "本机未安装QQ应用",Toast.LENGTH_SHORT).show();
		}
	}
}
