/*
 * Builds a login and registration form: username and password inputs, a submit button, register
 * and quick-play links, an agreement view and an overlay dropdown of saved accounts. Small
 * listener classes in this package hold the view and call its package-private fields and methods.
 * Saved accounts come from the LoginListener through loadAccounts, and submit hands it the mode
 * plus the trimmed username and password. Picking an account that has an auto token marks both
 * inputs clean, and submit then reports MODE_AUTO_LOGIN until an edit marks them dirty again.
 */
package com.ty.sdk.d.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ty.sdk.login.LoginManager;
import com.ty.sdk.login.account.Account;
import com.ty.sdk.ui.ScreenUtils;
import com.ty.sdk.ui.TitleProvider;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

/**
 * 登录 注册界面
 *
 */
public final class LoginView extends LoginFrame {
    /**
     * Mode codes are stored in mode and passed to onSubmit as its type; setMode treats every value
     * other than MODE_REGISTER as login.
     */
    public static int MODE_AUTO_LOGIN = 3;
    public static int MODE_LOGIN = 1;
    public static int MODE_REGISTER = 4;

    /**
     * The adapter reads the accounts field on each call, so after accounts is replaced it must be
     * notified before the rows change.
     */
    final AccountAdapter accountAdapter;

    final ListView accountList;

    public final AgreementView agreementView;

    /**
     * Full-size overlay that holds the list frame. Its visibility is the dropdown's open state,
     * and a tap on it outside the list closes the dropdown.
     */
    final RelativeLayout dropdownPanel;

    public final PasswordInputView passwordInput;

    public final UserInputView accountInput;

    private Account selectedAccount = null;

    //用户选择账号
    private View.OnClickListener accountClickListener = new AccountSelectListener(this);

    /**
     * Whatever loadAccounts last returned, with elements cast to Account when read. Null or empty
     * means there are no saved accounts, and refreshAccounts leaves it unchanged while no callback
     * is set.
     */
    private ArrayList accounts = null;
    /**
     * Null until setCallback. Until then submit and refreshAccounts do nothing, and the listener
     * classes skip every step that needs it.
     */
    LoginListener callback = null;

    private boolean enabled = true;

    //用户选择账号删除按钮点击事件
    private View.OnClickListener deleteClickListener = new AccountDeleteListener(this);

    private View.OnClickListener actionListener = new ActionClickListener(this);

    /**
     * Placeholder put in the password field for an account with an auto token; InputChangeListener
     * compares the field with it to tell the untouched placeholder from a real edit.
     */
    protected String maskedPassword = "*****************";

    final Button loginButton;

    //清空账号输入框中字符监听
    private InputView.ClearTextListener validator = new InputChangeListener(this);

    //下拉箭头点击时切换帐号列表
    private View.OnClickListener toggleListener = new ToggleDropdownListener(this);
    /**
     * Loaded once by the first constructor call and shared by every instance; each row's delete
     * button builds its pressed-state drawable from these two.
     */
    private static Drawable DELETE_ICON = null;
    private static Drawable DELETE_ICON_PRESSED = null;
    final TextView registerLink;

    final TextView quickPlayLink;
    /**
     * The current mode. submit sends it unless both inputs are clean, and setMode also copies it
     * to passwordInput.
     */
    int mode = MODE_LOGIN;

    private TextView.OnEditorActionListener editorActionListener = new SubmitOnEnterListener(this);

    /**
     * Views are built top to bottom into contentLayout, then the dropdown overlay is added to
     * dialogLayout. setMode runs at the end because it touches the button, links, agreement view
     * and inputs, which must exist by then.
     */
    public LoginView(Context context) {
        super(context);
        ScreenUtils.init(context);
        // The login screen has no back button.
        this.backButton.setVisibility(View.GONE);
        setTitleImage(TitleProvider.getInstance().getLoginTitle());
        accountInput = new UserInputView(context);

        accountInput.inputField.setHint("用户名");
        accountInput.arrowButton.setOnClickListener(toggleListener);
        accountInput.setClearTextListener(validator);
        contentLayout.addView(accountInput.container);

        passwordInput = new PasswordInputView(context);
        passwordInput.inputField.setHint("密码");
        passwordInput.inputField.setOnEditorActionListener(editorActionListener);
        passwordInput.setClearTextListener(validator);
        ((LinearLayout.LayoutParams) passwordInput.container.getLayoutParams()).topMargin = ScreenUtils.dpToPx(12);
        contentLayout.addView(passwordInput.container);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(45));
        lp.topMargin = ScreenUtils.dpToPx(12);
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(0, 0, 0, 0);
        contentLayout.addView(layout);

        Button button = new Button(context);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(46));
        lp.weight = 1.0F;
        button.setLayoutParams(lp);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(15));
        button.getPaint().setFakeBoldText(true);
        button.setTextColor(Color.WHITE);
        button.setText("登  录");
        button.setGravity(Gravity.CENTER);

        Drawable drawable = ScreenUtils.loadDrawable("base_login_submit_bg.png");
        Drawable d = ScreenUtils.loadDrawable("base_login_submit_bg_pressed.png");
        button.setBackgroundDrawable(ScreenUtils.stateDrawable(drawable, d));
        loginButton = button;
        this.loginButton.setOnClickListener(actionListener);
        layout.addView(loginButton);

        RelativeLayout linksLayout = new RelativeLayout(context);
        linksLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(linksLayout);

        TextView registerButton = new TextView(context);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The quick-play link has no rule, so it stays at the left.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp.topMargin = ScreenUtils.dpToPx(15);
        registerButton.setLayoutParams(rlp);
        registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(14));
        registerButton.setTextColor(-770010);
        registerButton.setText("帐号注册");
        registerLink = registerButton;
        registerLink.setOnClickListener(actionListener);
        linksLayout.addView(registerLink);

        TextView quickPlayButton = new TextView(context);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.topMargin = ScreenUtils.dpToPx(15);
        quickPlayButton.setLayoutParams(rlp);
        quickPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(14));
        quickPlayButton.setTextColor(-770010);
        quickPlayButton.setText("一键试玩");
        quickPlayLink = quickPlayButton;
        quickPlayLink.setOnClickListener(actionListener);
        linksLayout.addView(quickPlayLink);

        agreementView = new AgreementView(context);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp.setMargins(0, ScreenUtils.dpToPx(15), 0, ScreenUtils.dpToPx(15));
        linksLayout.addView(agreementView.getView(), rlp);

        RelativeLayout dropdownRoot = new RelativeLayout(context);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dropdownRoot.setLayoutParams(rlp);
        dropdownRoot.setOnClickListener(new DismissDropdownListener(this));

        RelativeLayout listFrame = new RelativeLayout(context);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The list frame starts one input height below the top of contentLayout, just under the
        // account input, which is the first view added there. For example, a 40 px top margin plus
        // a 90 px input height puts its top at 130 px.
        int accountInputTopMargin = ScreenUtils.dpToPx(InputView.inputHeight);
        rlp.topMargin = ((RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams()).topMargin
                + accountInputTopMargin;
        rlp.height = dipToPx(138);
        rlp.leftMargin = ScreenUtils.dpToPx(leftPadding);
        rlp.rightMargin = ScreenUtils.dpToPx(rightPadding);
        listFrame.setLayoutParams(rlp);

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        gd.setStroke(ScreenUtils.dpToPx(1), InputView.borderColor);
        listFrame.setBackgroundDrawable(gd);
        // A 1 dp inset keeps the list inside the 1 dp border stroke.
        int inset = dipToPx(1.0F);
        listFrame.setPadding(inset, inset, inset, inset);
        dropdownRoot.addView(listFrame);
        dropdownPanel = dropdownRoot;
        dialogLayout.addView(dropdownPanel);

        dropdownPanel.setVisibility(View.GONE);
        if (DELETE_ICON == null) {
            DELETE_ICON = ScreenUtils.loadDrawable("base_login_btn_del.png");
            DELETE_ICON_PRESSED = ScreenUtils.loadDrawable("base_login_btn_del_pressed.png");
        }

        ListView listView = new ListView(context);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        accountAdapter = new AccountAdapter();
        listView.setAdapter(accountAdapter);
        ColorDrawable divider = new ColorDrawable(0xffdadada);
        listView.setDivider(divider);
        listView.setDividerHeight(ScreenUtils.dpToPx(1));
        // A transparent cache color hint and no scrolling cache keep the white frame visible
        // behind the rows while the list scrolls.
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setScrollingCacheEnabled(false);
        listView.setFooterDividersEnabled(false);
        listFrame.addView(listView);
        accountList = listView;
        setMode(LoginView.MODE_LOGIN);
    }

    /**
     * Builds n decimal digits, each drawn on its own from a SecureRandom, so leading zeros can
     * appear; for example, n = 4 may give "0371". An n of 0 or less gives an empty string.
     */
    private String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < n; ++i) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Acts only when the dropdown is closed: reloads the accounts, opens the overlay, points the
     * arrow up and hides the keyboard from the account field.
     */
    void showDropdown() {
        if (this.dropdownPanel.getVisibility() == View.GONE) {
            this.refreshAccounts();
            this.dropdownPanel.setVisibility(View.VISIBLE);
            this.accountInput.arrowButton.setImageDrawable(this.accountInput.arrowUpDrawable);
            this.hideKeyboard(this.accountInput.inputField);
        }
    }

    //提交登陆
    void submit() {
        // Does nothing without a callback. If neither input is dirty, the mode is replaced by
        // MODE_AUTO_LOGIN, so after selectAccount fills a token account, onSubmit gets type 3, the
        // saved username and the mask as password. Both texts are trimmed, so "  bob " is sent as
        // "bob".
        if (this.callback != null) {
            int mode = this.mode;
            if (!this.accountInput.dirty && !this.passwordInput.dirty) {
                mode = MODE_AUTO_LOGIN;
            }

            String username = this.accountInput.inputField.getText().toString().trim();
            String password = this.passwordInput.inputField.getText().toString().trim();
            this.callback.onSubmit(this, mode, username, password);
        }
    }

    //一键试玩
    void quickPlay() {
        // Makes an 8-digit username and a 6-digit password and stores the password through
        // LoginManager before anything is sent. It then fills both inputs and submits in register
        // mode, changing only the mode field and not the screen that setMode sets up.
        String un = randomDigits(8);
        String pw = randomDigits(6);
        LoginManager.getInstance().saveQuickPlayPassword(pw);
        accountInput.inputField.setText(un);
        passwordInput.inputField.setText(pw);
        this.mode = MODE_REGISTER;
        submit();
    }

    /**
     * Replaces accounts with the callback's list; without a callback the previous list stays.
     */
    void refreshAccounts() {
        if (this.callback != null) {
            this.accounts = this.callback.loadAccounts(this);
        }
    }

    /**
     * Shows the dropdown arrow only when at least one account is loaded. With none, it also closes
     * an open dropdown so an empty list isn't left on screen.
     */
    public void updateAccountState() {
        this.refreshAccounts();
        if (accounts == null || accounts.size() == 0) {
            accountInput.arrowButton.setVisibility(View.GONE);
            if (isDropdownShowing()) {
                hideDropdown();
            }
        } else {
            accountInput.arrowButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the title, button text, links, agreement view, arrow and hints between the register
     * and login layouts; any value other than MODE_REGISTER gets the login layout.
     */
    public void setMode(int newMode) {
        mode = newMode;
        passwordInput.mode = newMode;

        if (mode == MODE_REGISTER) {
            setTitleImage(TitleProvider.getInstance().getRegisterTitle());
            loginButton.setText("注  册");
            registerLink.setVisibility(View.GONE);
            quickPlayLink.setVisibility(View.GONE);
            agreementView.setVisibility(View.VISIBLE);
            accountInput.arrowButton.setVisibility(View.GONE);
            accountInput.inputField.setHint("用户名（3-20个字符）");
            passwordInput.inputField.setHint("密码（6-20个字母或数字）");
            // Simulates a tap on the password field's toggle icon each time register mode is set.
            passwordInput.toggleIcon.performClick();
        } else {
            setTitleImage(TitleProvider.getInstance().getLoginTitle());
            loginButton.setText("登  录");
            registerLink.setVisibility(View.VISIBLE);
            quickPlayLink.setVisibility(View.VISIBLE);
            agreementView.setVisibility(View.GONE);
            // The arrow is shown here even when there are no saved accounts; updateAccountState
            // hides it again in that case.
            accountInput.arrowButton.setVisibility(View.VISIBLE);
            accountInput.inputField.setHint("用户名");
            passwordInput.inputField.setHint("密码");
        }
    }

    public void setCallback(LoginListener listener) {
        this.callback = listener;
    }

    /**
     * 输入框自动填充
     */
    public void autoFillFirst(boolean prompt) {
        // With prompt false nothing happens. Otherwise the accounts are reloaded and the first
        // one, at index 0, is selected; a null or empty list leaves the inputs as they are.
        if (prompt) {
            this.refreshAccounts();
            if (accounts != null && accounts.size() > 0) {
                Account acc = (Account) accounts.get(0);
                selectAccount(acc);
            }
        }
    }

    //用户帐号密码绑定
    void selectAccount(Account account) {
        selectedAccount = account;
        // selectAccount(null) empties only the password; the username text stays.
        if (account == null) {
            passwordInput.inputField.setText("");
        } else {
            accountInput.inputField.setText(account.username);
            // An account with an auto token gets the mask as its password and both inputs marked
            // clean, so the next submit is sent as MODE_AUTO_LOGIN. Without a token the password
            // is emptied for typing, and the dirty flags keep their values.
            if (!TextUtils.isEmpty(account.autoToken)) {
                passwordInput.inputField.setText(maskedPassword);
                // The flags are cleared only after both setText calls, so they end false whatever
                // change handling those calls set off.
                accountInput.dirty = false;
                passwordInput.dirty = false;
            } else {
                passwordInput.inputField.setText("");
                accountInput.inputField.clearFocus();
            }
        }
    }

    /**
     * Forgets the chosen saved account after it was removed, so the next submit sends what is
     * typed.
     */
    public void resetInput() {
        selectedAccount = null;
        // With both flags true, submit keeps the current mode instead of MODE_AUTO_LOGIN.
        accountInput.dirty = true;
        passwordInput.dirty = true;
    }

    public void hideDropdown() {
        if (dropdownPanel.getVisibility() == View.VISIBLE) {
            dropdownPanel.setVisibility(View.GONE);
            accountInput.arrowButton.setImageDrawable(accountInput.arrowDownDrawable);
        }
    }

    protected boolean isDropdownShowing() {
        return this.dropdownPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Reloads the accounts and updates the arrow, then notifies the adapter so the list redraws
     * from the new accounts list.
     */
    public void refresh() {
        this.refreshAccounts();
        this.updateAccountState();
        ((BaseAdapter) this.accountList.getAdapter()).notifyDataSetChanged();
    }

    //帐号下拉列表内容显示处理类
    class AccountViewHolder {
        Account account = null;

        final TextView nameText;

        final FrameLayout container;
        final ImageButton deleteButton;

        /**
         * Builds one row: a pressable frame with the username on the left and a delete button on
         * the right. Both the frame and the button carry this holder as their tag, which is how
         * AccountSelectListener and AccountDeleteListener find the row's account.
         */
        AccountViewHolder(Context context) {
            // 根父容器
            this.container = new FrameLayout(context);
            final int rowHeight = ScreenUtils.dpToPx(InputView.inputHeight);
            this.container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    rowHeight));
            Drawable touchDrawable = new ColorDrawable(Color.TRANSPARENT);
            Drawable pressDrawable = new ColorDrawable(0xffeeeeee);
            this.container.setBackgroundDrawable(ScreenUtils.stateDrawable(touchDrawable, pressDrawable));

            //存储用户登陆账号的文本显示
            TextView tv = new TextView(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            lp.leftMargin = ScreenUtils.dpToPx(15);
            tv.setLayoutParams(lp);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(16));
            tv.setTextColor(0xff1f1f1f);
            tv.setText("UserName");
            this.nameText = tv;
            this.container.addView(this.nameText);

            this.container.setOnClickListener(accountClickListener);
            this.container.setTag(this);

            int padding = ScreenUtils.dpToPx(15.0F);

            //删除某个用户帐号按钮
            ImageButton ib = new ImageButton(context);
            // The button's size is the 10 dp icon plus 15 dp of padding on each side. At 2 px per
            // dp that is 30 + 20 + 30 = 80 px, and the right margin of 46 - 30 = 16 px puts the
            // icon's right edge 23 dp from the row's edge.
            FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(padding * 2
                    + ScreenUtils.dpToPx(10), padding * 2 + ScreenUtils.dpToPx(10));
            deleteParams.rightMargin = (ScreenUtils.dpToPx(23) - padding);
            deleteParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            ib.setLayoutParams(deleteParams);
            ib.setBackgroundDrawable(null);
            ib.setScaleType(ImageView.ScaleType.FIT_XY);
            Drawable background = DELETE_ICON;
            Drawable d = DELETE_ICON_PRESSED;
            ib.setImageDrawable(ScreenUtils.stateDrawable(background, d));
            ib.setPadding(padding, padding, padding, padding);
            this.deleteButton = ib;
            this.deleteButton.setTag(this);
            this.container.addView(this.deleteButton);
            this.deleteButton.setOnClickListener(deleteClickListener);
        }
    }

    //用户账号下拉列表
    private class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return LoginView.this.accounts == null ? 0 : LoginView.this.accounts.size();
        }

        /**
         * Returns the boxed position, not the Account; rows read their account from the holder.
         */
        @Override
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row's holder from its tag, or builds a new one. The account is reset
         * to null before binding, so a recycled row never keeps its previous account; a position
         * past the list's end leaves it null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LoginView.AccountViewHolder holder = null;
            if (convertView == null) {
                holder = new LoginView.AccountViewHolder(accountList.getContext());
                convertView = holder.container;
                convertView.setTag(holder);
            } else {
                holder = (LoginView.AccountViewHolder) convertView.getTag();
            }

            holder.account = null;
            if (LoginView.this.accounts != null && position < LoginView.this.accounts.size()) {
                Account account = (Account) LoginView.this.accounts.get(position);
                holder.nameText.setText(account.username);
                holder.account = account;
            }
            return convertView;
        }
    }


    /**
     * The host implements this interface. onSubmit receives one of the mode codes as its type,
     * loadAccounts returns a list of Account or null, and the delete dialog calls onAccountRemove
     * before the list is reloaded.
     */
    public static interface LoginListener {
        public abstract void onRegisterClick(LoginView view);

        public abstract void onSubmit(LoginView view, int type, String username, String password);

        void onAccountRemove(LoginView view, Account account);

        public abstract ArrayList loadAccounts(LoginView view);
    }


}
