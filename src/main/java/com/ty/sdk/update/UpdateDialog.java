/*
 * Builds a fixed-layout update dialog entirely in code and exposes its controls through public
 * fields for the caller to fill in and wire up. The constructor creates a non-cancelable Dialog
 * through DialogFactory and then builds the view tree once in initViews. The tree holds a title
 * bar with a close icon, a scrolling description, a hidden network warning, a size, speed and time
 * row, a weighted progress bar, and a row of two buttons with a tip. After construction the dialog
 * changes only through setButtonState, which toggles between one and two buttons, and setProgress,
 * which reweights the bar and updates the percent label.
 */
package com.ty.sdk.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ty.sdk.ui.ScreenUtils;
import com.ty.sdk.ui.TopLineView;
import com.ty.sdk.ui.dialog.DialogFactory;

/**
 * Holds no listeners or download logic; callers set texts and click handlers on the public view
 * fields and show the Dialog returned by getDialog.
 */
public class UpdateDialog {

	private Context context = null;
	/**
	 * Created once in the constructor and returned unchanged by getDialog; initViews sets its
	 * content view.
	 */
	private Dialog dialog = null;
	/**
	 * The dialog must exist before initViews runs, because initViews ends by calling
	 * setContentView on it.
	 */
	public UpdateDialog(Context context, DialogFactory.DialogParams params) {
		super();
		this.context = context;
		this.dialog = DialogFactory.create(context, params);
		// With cancel disabled, back presses and outside touches do not close the dialog, so
		// closing depends on the controls the caller wires up.
		this.dialog.setCancelable(false);
		this.initViews(context);
	}
	
	/**
	 * All of these fields are assigned only inside initViews, so they are non-null only after the
	 * constructor returns.
	 */
	public TextView title;
	public ImageView closeIcon;
	public TextView descriptionText;//描述项文本
	/**
	 * initViews first stores the bold content label here and then overwrites it with the
	 * right-aligned version text, so it ends up referring to the version text.
	 */
	public TextView versionLabel;//更新版本号标签
	public ImageView tipArrow;//提示箭头
	public TextView tipText;//提示文本
	public TextView networkErrorText;//网络状态提示文本
	/**
	 * Both are 1 px-high strips in progressLayout whose layout weights setProgress rewrites to
	 * split the width around percentText.
	 */
	public View progressFill, progressTrack;
	public LinearLayout progressLayout;
	public TextView timeText;//已用时间文本
	public TextView sizeText;//已下载文件大小文本
	public TextView speedText;//下载速度
	public Button confirmButton;
	public Button cancelButton;//取消按钮
	public TextView percentText;//下载百分比
	
	/**
	 * Builds the whole hierarchy: contentFrame → dialogLayout (rounded white card) → top line,
	 * title bar, divider, contentLayout. Each size passes through ScreenUtils.dpToPx, and the tree
	 * is handed to the dialog only after every view has been added.
	 */
	private void initViews(Context context) {
		// init is called with the context before any ScreenUtils size or orientation value is read
		// below.
		ScreenUtils.init(context);
		int radius = ScreenUtils.dpToPx(5);
		
		FrameLayout contentFrame = new FrameLayout(context);
		
		//dialog根布局
		LinearLayout dialogLayout = new LinearLayout(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Landscape uses a 360dp width and portrait uses 340dp; the height is fixed at 290dp
		// before the clamps below.
		layoutParams.width = ScreenUtils.dpToPx(ScreenUtils.isLandscape() ? 360 : 340);
		layoutParams.height = ScreenUtils.dpToPx(290);
		
		// In portrait the width is capped to the screen width minus 20dp. For example, at a scale
		// of 3 on a 1080 px wide screen, the limit is 1080 − 60 = 1020 px, which equals 340dp, so
		// the width stays at 1020.
		if(!ScreenUtils.isLandscape() 
				&& (layoutParams.width > (ScreenUtils.screenWidth - ScreenUtils.dpToPx(20)))) {
			layoutParams.width = ScreenUtils.screenWidth - ScreenUtils.dpToPx(20);
		}
		
		// The bounds keep a 10dp margin on each side. When the screen is taller than it is wide,
		// the width bound is replaced by the height bound. On a 1080×1920 screen at scale 3 the
		// width bound becomes 1860 and the height bound is 1860, so neither clamp fires for
		// 1020×870.
		int screenWidth = ScreenUtils.screenWidth - ScreenUtils.dpToPx(10) * 2;
		int screenHeight = ScreenUtils.screenHeight - ScreenUtils.dpToPx(10) * 2;
		
		if(ScreenUtils.screenWidth < ScreenUtils.screenHeight) {
			screenWidth = screenHeight;
		}
		
		//限制对话框尺寸不超出屏幕
		if(layoutParams.width > screenWidth) {
			layoutParams.width = screenWidth;
		}
		
		if(layoutParams.height > screenHeight) {
			layoutParams.height = screenHeight;
		}
		dialogLayout.setLayoutParams(layoutParams);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		radius = ScreenUtils.dpToPx(5);
		// Both gradient colors are white, so the card is a solid white rounded rectangle with a
		// 1dp grey border and the same radius on all eight corner values.
		GradientDrawable dialogGradientDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,new int[]{Color.WHITE,Color.WHITE});
		dialogGradientDrawable.setStroke(ScreenUtils.dpToPx(1), 0xFFB1B1B1);
		dialogGradientDrawable.setCornerRadii(new float[]{radius,radius,radius,radius,radius,radius,radius,radius});
		dialogLayout.setBackgroundDrawable(dialogGradientDrawable);

		// Added first so it sits above the title bar; it is given the same radius and an orange
		// line color.
		final TopLineView topLine = new TopLineView(this.context);
		topLine.setRadius(radius);
		topLine.setLineColor(0xFFFF7800);
		FrameLayout.LayoutParams mImageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mImageParams.height = ScreenUtils.dpToPx(radius) / 3;
		mImageParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
		topLine.setLayoutParams(mImageParams);
		dialogLayout.addView(topLine);
		
		/*
		 * title 控件&布局
		 */
		FrameLayout dialogTitle = new FrameLayout(context);
		// The title bar is a 45dp FrameLayout, so the centered title and the right-aligned close
		// icon overlap in one layer rather than sitting in a row.
		LinearLayout.LayoutParams dialogTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogTitleParams.height = ScreenUtils.dpToPx(45);
		dialogTitle.setLayoutParams(dialogTitleParams);
		dialogLayout.addView(dialogTitle);
		
		this.title = new TextView(context);
		this.title.setText("游戏更新");
		this.title.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams dialogTitleContentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogTitleContentParams.height = ScreenUtils.dpToPx(45);
		dialogTitleContentParams.gravity = Gravity.CENTER;
		this.title.setLayoutParams(dialogTitleContentParams);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(20));
		title.setTextColor(0xFFFF7800);
		title.getPaint().setFakeBoldText(true);
		dialogTitle.addView(title);

		
		/*
		* 关闭按钮控件&布局
		*/
		ImageView closeBtn = new ImageView(context);
		// The icon is 30dp square with 7dp padding on every side, which leaves 30 − 14 = 16dp for
		// the image itself.
		int btnSize = ScreenUtils.dpToPx(30);
		FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		closeBtnParams.width = btnSize;				//按钮的宽度
		closeBtnParams.height = btnSize;			//按钮的高度
		closeBtnParams.rightMargin = ScreenUtils.dpToPx(7);	
		closeBtnParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		closeBtn.setLayoutParams(closeBtnParams);

		closeBtn.setImageDrawable(ScreenUtils.loadDrawable("exit_dlg_btn_close.png"));
		int padding = ScreenUtils.dpToPx(7);
		closeBtn.setPadding(padding, padding, padding, padding);//按钮内边距

		dialogTitle.addView(closeBtn);
		
		// No click listener is attached here; the caller reaches the icon through closeIcon.
		this.closeIcon = closeBtn;

		View divider = new View(context);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		dividerParams.height = ScreenUtils.dpToPx(1);
		
		// Guarantees the divider is at least 1 px high when dpToPx gives 0.
		if(dividerParams.height == 0) {
			dividerParams.height = 1;
		}
		
		dividerParams.topMargin = ScreenUtils.dpToPx(0);
		divider.setBackgroundColor(0xFFB8B8B8);
		divider.setLayoutParams(dividerParams);
		dialogLayout.addView(divider);
		
		// The vertical content column stacks the description block, the network warning, the
		// progress info row, the progress bar and the button row, in the order they are added
		// below.
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));
		int padding2 = ScreenUtils.dpToPx(14);
		contentLayout.setPadding(padding2,0,padding2,0);
		dialogLayout.addView(contentLayout);
		
		LinearLayout descriptionLayout = new LinearLayout(context);
		descriptionLayout.setLayoutParams(new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		descriptionLayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout descriptionRelativeLayout = new RelativeLayout(context);
		descriptionRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		descriptionLayout.addView(descriptionRelativeLayout);
		
		TextView contentLabel = new TextView(context);
		contentLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(16));
		contentLabel.setTextColor(0xFF333333);
		contentLabel.setText("【更新内容】");
		// The negative left padding shifts the label past contentLayout's 14dp side padding toward
		// the card edge.
		contentLabel.setPadding(-ScreenUtils.dpToPx(8),ScreenUtils.dpToPx(8),0,0);//内容区域间距
		contentLabel.getPaint().setFakeBoldText(true);//内容区域字体加粗
		this.versionLabel = contentLabel;
		descriptionRelativeLayout.addView(contentLabel);
		
		TextView versionText = new TextView(context);
		versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(13));
		versionText.setTextColor(0xFF333333);
		versionText.setText("最新版本");
		versionText.setPadding(0,ScreenUtils.dpToPx(10),0,0);//内容区域间距
		this.versionLabel = versionText;
		RelativeLayout.LayoutParams descriptionRelativeLayoutParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		descriptionRelativeLayoutParams.rightMargin = 0;
		// The version text is pinned to the right of the same RelativeLayout that holds the
		// content label on the left, so both share one line.
		descriptionRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		descriptionRelativeLayout.addView(versionText,descriptionRelativeLayoutParams);
		
		// The height is fixed at 90dp, so long update notes scroll inside it while the dialog
		// height stays the same. Scrollbars and fading edges are turned off.
		ScrollView overflowDescription = new ScrollView(this.context);
		LinearLayout.LayoutParams overflowDescriptionParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		overflowDescriptionParams.height = ScreenUtils.dpToPx(90);
		overflowDescription.setLayoutParams(overflowDescriptionParams);
		overflowDescription.setScrollbarFadingEnabled(false);
		overflowDescription.setVerticalScrollBarEnabled(false);
		overflowDescription.setHorizontalScrollBarEnabled(false);
		overflowDescription.setFadingEdgeLength(0);

		TextView descriptionView = new TextView(context);
		descriptionView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(12));
		descriptionView.setTextColor(0xFF555555);
		this.descriptionText = descriptionView;
		descriptionView.setPadding(0,ScreenUtils.dpToPx(10),0,ScreenUtils.dpToPx(10));//更新内容边距
		overflowDescription.addView(descriptionView);

		descriptionLayout.addView(overflowDescription);
		contentLayout.addView(descriptionLayout);

		TextView errorMsgText = new TextView(context);
		LinearLayout.LayoutParams errorMsgTextParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		errorMsgTextParams.bottomMargin = ScreenUtils.dpToPx(4);
		errorMsgText.setLayoutParams(errorMsgTextParams);
		errorMsgText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(12));
		errorMsgText.setTextColor(0xFF9F1111);
		errorMsgText.setText("您的网络不稳定");
		// Starts hidden; it takes no space until a caller makes networkErrorText visible.
		errorMsgText.setVisibility(View.GONE);
		contentLayout.addView(errorMsgText);
		this.networkErrorText = errorMsgText;
		
		RelativeLayout progressRelativeLayout = new RelativeLayout(context);
		progressRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		progressRelativeLayout.setPadding(0,ScreenUtils.dpToPx(3),0,0);
		contentLayout.addView(progressRelativeLayout);
		
		ImageView progressIcon = new ImageView(context);
		RelativeLayout.LayoutParams progressIconParams = new RelativeLayout.LayoutParams(
				ScreenUtils.dpToPx(20),ScreenUtils.dpToPx(20));
		progressIconParams.leftMargin = 0;
		// A subject of 0 leaves this rule unset, so the icon sits at the left edge, which is
		// RelativeLayout's default position.
		progressIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
		progressIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressIcon.setLayoutParams(progressIconParams);
		progressIcon.setImageDrawable(ScreenUtils.loadDrawable("updated_icon_download.png"));
		progressIcon.setPadding(0,ScreenUtils.dpToPx(0),0,0);//icon 边距
		progressIcon.setScaleType(ScaleType.FIT_CENTER);//icon自适应
		progressRelativeLayout.addView(progressIcon);
		
		TextView progressDetailInfoText = new TextView(context);//下载文件大小信息 
		RelativeLayout.LayoutParams progressDetailInfoTextParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		progressDetailInfoTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressDetailInfoText.setLayoutParams(progressDetailInfoTextParams);
		progressDetailInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(12));
		progressDetailInfoText.setTextColor(0xFF333333);
		progressDetailInfoText.setText("0/0MB");
		// The 28dp left padding clears the 20dp icon drawn at the same left edge, leaving an 8dp
		// gap.
		progressDetailInfoText.setPadding(ScreenUtils.dpToPx(28),ScreenUtils.dpToPx(0),0,0);//字体边距
		progressRelativeLayout.addView(progressDetailInfoText);
		
		this.sizeText = progressDetailInfoText;
		// The id makes this view the anchor that the speed text's RIGHT_OF rule refers to.
		this.sizeText.setId(10001);
		
		//速度
		TextView speedTxt = new TextView(context);
		RelativeLayout.LayoutParams speedParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		speedParams.addRule(RelativeLayout.RIGHT_OF,10001);
		speedParams.addRule(RelativeLayout.CENTER_VERTICAL);
		speedTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(12));
		speedTxt.setTextColor(0xFF333333);
		speedTxt.setText("(0k/s)");
		speedTxt.setPadding(ScreenUtils.dpToPx(10),ScreenUtils.dpToPx(0),0,0);//字体边距
		progressRelativeLayout.addView(speedTxt, speedParams);
		this.speedText = speedTxt;
		// Hidden from the start, so the row shows only the size and the timer until a caller
		// reveals it.
		this.speedText.setVisibility(View.GONE);
		
		TextView progressPauseText = new TextView(context);//下载计时
		progressPauseText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(12));
		progressPauseText.setTextColor(0xFF333333);
		progressPauseText.setText("00:00:00");
		// This left padding is 90 raw pixels, not passed through dpToPx, so its visual size
		// depends on screen density.
		progressPauseText.setPadding(90,ScreenUtils.dpToPx(0),0,0);//字体边距
		
		RelativeLayout.LayoutParams progressPauseTextParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		progressPauseTextParams.rightMargin = 0;
		// Pinned to the right end of the same row as the size text, and centered vertically.
		progressPauseTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		progressPauseTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressRelativeLayout.addView(progressPauseText,progressPauseTextParams);
		this.timeText = progressPauseText;
		
		// Default horizontal orientation places the orange strip, percentText and the grey strip
		// side by side. The two strips share the spare width by weight, and the percent text keeps
		// its wrapped size.
		this.progressLayout = new LinearLayout(context);
		this.progressLayout.setLayoutParams(new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		this.progressLayout.setPadding(0, ScreenUtils.dpToPx(3), 0, 0);
		
		View progressFillRectangle = new View(context);
		LinearLayout.LayoutParams progressFillRectangleParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		// Before the first setProgress call the orange strip has weight 1 and the grey strip has
		// weight 0, so the orange strip takes all the spare width.
		progressFillRectangleParams.weight = 1F;
		progressFillRectangleParams.height = ScreenUtils.dpToPx(0);
		progressFillRectangleParams.gravity = Gravity.CENTER_VERTICAL;
		// The bar is a 1 px line when dpToPx(0) yields 0.
		if(progressFillRectangleParams.height == 0) {
			progressFillRectangleParams.height = 1;
		}
		progressFillRectangleParams.rightMargin = ScreenUtils.dpToPx(5);
		progressFillRectangle.setBackgroundColor(0xFFFF7800);
		progressFillRectangle.setLayoutParams(progressFillRectangleParams);
		this.progressLayout.addView(progressFillRectangle);
		this.progressFill = progressFillRectangle;
		
		TextView progressRate = new TextView(context);
		FrameLayout.LayoutParams progressRateParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		progressRateParams.gravity = Gravity.CENTER;
		progressRate.setLayoutParams(progressRateParams);
		progressRate.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(12));
		progressRate.setGravity(Gravity.CENTER);
		progressRate.setText("0%");
		progressRate.setLineSpacing(0F,1F);
		this.percentText = progressRate;
		
		this.progressLayout.addView(progressRate);
		
		View progressBackgroundRectangle = new View(context);
		LinearLayout.LayoutParams progressBackgroundRectangleParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 0 here means the grey strip gets no share of the spare width until setProgress
		// assigns one.
		progressBackgroundRectangleParams.weight = 0F;
		progressBackgroundRectangleParams.gravity = Gravity.CENTER_VERTICAL;
		progressBackgroundRectangleParams.height = ScreenUtils.dpToPx(0);
		if(progressBackgroundRectangleParams.height == 0) {
			progressBackgroundRectangleParams.height = 1;
		}
		progressBackgroundRectangleParams.leftMargin = ScreenUtils.dpToPx(5);
		progressBackgroundRectangle.setBackgroundColor(0xFFB8B8B8);
		progressBackgroundRectangle.setLayoutParams(progressBackgroundRectangleParams);
		this.progressLayout.addView(progressBackgroundRectangle);
		this.progressTrack = progressBackgroundRectangle;
		
		contentLayout.addView(this.progressLayout);
		
		// The buttons are placed by id-based RelativeLayout rules: confirm sits right of cancel
		// (10003), and the tip arrow sits below cancel with the tip text right of the arrow
		// (10004).
		RelativeLayout actionButtons = new RelativeLayout(context);
		actionButtons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		actionButtons.setPadding(0,ScreenUtils.dpToPx(10),0,0);
		actionButtons.setGravity(Gravity.CENTER_HORIZONTAL);
		
		Button cancelButton = new Button(context);
		RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(150), ScreenUtils.dpToPx(50));
		cancelButtonParams.topMargin = 0;
		// addView below passes cancelButtonParams, which replace these params, so the button ends
		// up 150×50dp.
		cancelButton.setLayoutParams(progressBackgroundRectangleParams);
		cancelButton.setPadding(0,0,0,0);
		// Cancel starts hidden, so the initial layout shows only the confirm button until
		// setButtonState(2) is called.
		cancelButton.setVisibility(View.GONE);
		this.cancelButton = cancelButton;
		this.cancelButton.setId(10003);
		cancelButton.setTextColor(0xFF333333);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(16));
		actionButtons.addView(cancelButton,cancelButtonParams);

		Button confirmButton = new Button(context);
		RelativeLayout.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(150), ScreenUtils.dpToPx(50));
		confirmButtonParams.leftMargin = ScreenUtils.dpToPx(10);
		// The RIGHT_OF rule refers to cancel's id 10003, set just above; confirm is offset 10dp
		// from it.
		confirmButtonParams.addRule(RelativeLayout.RIGHT_OF,10003);
		confirmButton.setLayoutParams(progressBackgroundRectangleParams);
		confirmButton.setPadding(0,0,0,0);
		this.confirmButton = confirmButton;
		this.confirmButton.setId(10002);
		confirmButton.setTextColor(0xFFFFFFFF);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(16));
		actionButtons.addView(confirmButton,confirmButtonParams);
		
		this.tipArrow = new ImageView(context);
		RelativeLayout.LayoutParams tipArrowParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(20),ScreenUtils.dpToPx(20));
		// The arrow sits under the cancel button and shares its left edge; the id 10004 lets the
		// tip text anchor to it.
		tipArrowParams.addRule(RelativeLayout.BELOW, 10003);
		tipArrowParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);	
		//小箭头边距
		tipArrow.setPadding(ScreenUtils.dpToPx(5),0,0,0);
		//小箭头背景图
        tipArrow.setImageDrawable(ScreenUtils.loadDrawable("updated_tip_arrow.png"));
        tipArrow.setId(10004);
		
		this.tipText = new TextView(context);
		RelativeLayout.LayoutParams tipTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The tip text sits to the right of the arrow with its top aligned to the arrow, and its
		// 3dp top padding nudges the text down.
		tipTextParams.addRule(RelativeLayout.RIGHT_OF, 10004);
		tipTextParams.addRule(RelativeLayout.ALIGN_TOP, 10004);	
		//文本边距
		tipText.setPadding(0,ScreenUtils.dpToPx(3),0,0);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(12));
		tipText.setText("更新时可继续使用手机");
		actionButtons.addView(tipArrow, tipArrowParams);
		actionButtons.addView(tipText, tipTextParams);
		
		contentLayout.addView(actionButtons);
		contentFrame.addView(dialogLayout);
		// Called after every child has been added, so the dialog receives the complete tree in one
		// step.
		this.dialog.setContentView(contentFrame);
		
		/*
		 * 确认按钮的常态与按下背景
		 * */
		GradientDrawable buttonGradientDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,new int[]{0xFFFF7800,0xFFFF7800});
		buttonGradientDrawable.setCornerRadius(ScreenUtils.dpToPx(3));
		GradientDrawable buttonGradientPressedDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,new int[]{0xFFEC6F00,0xFFEC6F00});
		buttonGradientPressedDrawable.setCornerRadius(ScreenUtils.dpToPx(3));
		this.confirmButton.setBackgroundDrawable(ScreenUtils.stateDrawable(buttonGradientDrawable, buttonGradientPressedDrawable));
		
		/*
		 * 取消按钮的常态与按下背景
		 * */
		GradientDrawable buttonGradientDrawable2 = new GradientDrawable(Orientation.TOP_BOTTOM,new int[]{0xFFF5F5F5,0xFFF5F5F5});
		buttonGradientDrawable2.setCornerRadius(ScreenUtils.dpToPx(3));
		buttonGradientDrawable2.setStroke(ScreenUtils.dpToPx(1), 0xFFD5D5D5);
		
		GradientDrawable buttonGradientPressedDrawable2 = new GradientDrawable(Orientation.TOP_BOTTOM,new int[]{0xFFD5D5D5,0xFFD5D5D5});
		buttonGradientPressedDrawable2.setCornerRadius(ScreenUtils.dpToPx(3));
		buttonGradientPressedDrawable2.setStroke(ScreenUtils.dpToPx(1), 0xFFC5C5C5);
		this.cancelButton.setBackgroundDrawable(ScreenUtils.stateDrawable(buttonGradientDrawable2, buttonGradientPressedDrawable2));
	}

	/**
	 * Returns the dialog for the caller to show or dismiss; no show call is made anywhere here.
	 */
	public Dialog getDialog() {
		return this.dialog;
	}
	
    /**
     * State 1 stretches confirm to full width and hides cancel and the tip.
     * State 2 restores the 150dp width and shows them. Other values change nothing.
     */
    public void setButtonState(int state) {
    	// The cast holds because confirmButton was added with RelativeLayout.LayoutParams. The
    	// same params object is changed and set back, so its RIGHT_OF rule and margin stay in
    	// place.
    	RelativeLayout.LayoutParams confirmParams = (android.widget.RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
        switch (state) {
            case 1: //只显示确认按钮
                confirmParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                confirmButton.setLayoutParams(confirmParams);
                cancelButton.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                tipArrow.setVisibility(View.GONE);
                break;
            case 2:
                confirmParams.width = ScreenUtils.dpToPx(150);
                confirmButton.setLayoutParams(confirmParams);
                cancelButton.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipArrow.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Splits the bar by weight: the orange strip gets 100 − progress and the grey strip gets
     * progress. For 30 that is 70 and 30; for 95 the clamp below gives 10 and 90. No lower or
     * upper bound applies to values under 90, so values below 0 pass straight into the weights.
     */
    public void setProgress(int progress) {
    	int fillParms = 100 - progress;
    	int trackParams = progress;
        // The percent label turns orange once progress is above 0; nothing resets that color if
        // progress later returns to 0.
        if(progress > 0) {
            this.percentText.setTextColor(0xFFFF7800);
        }
        
        // From 90 upward the weights freeze at 90 for the grey strip and 10 for the orange strip,
        // so the orange strip never shrinks below a tenth of the spare width.
        if(trackParams >= 90) {
            trackParams = 90;
            fillParms = 10;
        }
        LinearLayout.LayoutParams progressTrackParams = (LinearLayout.LayoutParams) progressTrack.getLayoutParams();
        // The track's params object is changed in place. The setLayoutParams calls on progressFill
        // request a new layout of progressLayout, and that pass reads this new weight as well.
        progressTrackParams.weight = trackParams;
        
        LinearLayout.LayoutParams progressFillParams = (LinearLayout.LayoutParams) progressFill.getLayoutParams();
        progressFillParams.weight = fillParms;
        
        // The second call leaves progressFill with its own params; after both calls each strip
        // holds the params object it started with.
        progressFill.setLayoutParams(progressTrackParams);
        progressFill.setLayoutParams(progressFillParams);
        
        // The label shows the unclamped value, so 95 reads "95%" even though the weights stop at
        // 90/10.
        percentText.setText(progress + "%");
    }
}
