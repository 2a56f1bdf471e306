/*
 * Builds a bare host screen whose buttons each start one SDK entry point and whose single text
 * line collects every outcome. Each button's tag is the key RunExample looks up. A click first
 * creates a listener, which appends the action name with an ellipsis. Later that listener's
 * success, failure or cancel callback appends the result to the same line, so one run reads left
 * to right.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ty.sdk.SdkConstants;
import com.ty.sdk.SdkListener;
import com.ty.sdk.TYSDK;
import com.ty.sdk.activity.ActivityDelegate;
import com.ty.sdk.exit.ExitHelper;
import com.ty.sdk.login.LoginManager;
import com.ty.sdk.update.UpdateDialog;

/**
 * A game's part and no more: one button per public start of the SDK, and a line with what the
 * SDK's listener was told.
 */
public class HostActivity extends Activity {
	public TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("游戏");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// listener(...) is evaluated inside the lambda, so the pending marker is written at click
		// time, not while the layout is built.
		add(layout, "login", "登录", v -> LoginManager.getInstance().login(this, listener("登录")));
		add(layout, "logout", "登出", v -> TYSDK.getInstance().logout(this, listener("登出")));
		add(layout, "exit", "退出", v -> ExitHelper.start(this, listener("退出")));
		// The page key passed to launch, here and on the next button, picks which SdkActivity page
		// opens; openPayActivity is the card form of PayActivityDelegate.
		add(layout, "webpay", "网页支付", v -> ActivityDelegate.launch(this, new Intent()
				.putExtra("url", SdkConstants.baseUrl + "/pay/order/pay?order_id=1")
				.putExtra("title", "支付"), "openAliH5"));
		add(layout, "payform", "卡支付", v -> ActivityDelegate.launch(this, new Intent(), "openPayActivity"));
		add(layout, "update", "更新", v -> showUpdate());
		result = new TextView(this);
		result.setText("结果:");
		layout.addView(result);
		setContentView(layout);
	}

	private void add(LinearLayout layout, String tag, String text, View.OnClickListener onClick) {
		Button button = new Button(this);
		button.setTag(tag);
		button.setText(text);
		button.setOnClickListener(onClick);
		layout.addView(button);
	}

	private void showUpdate() {
		// The constructor's callback and both button handlers only append text; confirm restarts
		// the progress at zero and leaves the dialog open, while cancel closes it.
		UpdateDialog update = new UpdateDialog(this, () -> show("更新: 返回"));
		update.descriptionText.setText("1. 新增活动副本\n2. 修复已知问题");
		update.versionLabel.setText("最新版本 1.0.1");
		update.confirmButton.setText("立即更新");
		update.cancelButton.setText("以后再说");
		update.setButtonState(2);
		update.confirmButton.setOnClickListener(v -> { update.setProgress(0); show("更新: 开始下载"); });
		update.cancelButton.setOnClickListener(v -> { update.getDialog().dismiss(); show("更新: 以后再说"); });
		update.getDialog().show();
	}

	private void show(String line) {
		// Appends rather than replaces, so earlier outcomes stay visible.
		result.setText(result.getText() + " " + line);
	}

	private SdkListener listener(final String name) {
		show(name + "…");
		return new SdkListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				show(name + ": 成功" + (bundle == null ? "" : " " + bundle.getString("username")));
			}

			@Override
			public void onFailure(int code, String msg) {
				show(name + ": 失败 " + code + " " + msg);
			}

			@Override
			public void onCancel() {
				show(name + ": 取消");
			}
		};
	}
}
