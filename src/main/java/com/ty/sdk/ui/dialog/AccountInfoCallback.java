/*
 * Handles the account-info reply for AccountDialog. It marks the info as loaded, copies the bound
 * phone, real name and ID number into the dialog's fields, and writes the phone and ID into two
 * labels. AccountBindClickListener reads these fields later, so clicks act on whatever the last
 * reply stored. A reply whose code is not 300, or that lacks code, message or result, changes only
 * infoLoaded. A parse error is printed and leaves the other fields as they were.
 */
package com.ty.sdk.ui.dialog;

import android.text.TextUtils;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.ty.sdk.ui.ResourceHelper;

class AccountInfoCallback extends com.ty.sdk.login.account.BaseCallback {

    final AccountDialog accountDialog;

    AccountInfoCallback(final AccountDialog accountDialog) {
        this.accountDialog = accountDialog;
    }

    @Override
    public void onFailure(final com.ty.xutils.exception.HttpException error, final String msg) {
        // A failed request leaves infoLoaded unchanged, so the bind button keeps ignoring clicks.
        super.onFailure(error, msg);
    }

    @Override
    public void onSuccess(final com.ty.xutils.http.ResponseInfo result) {
        super.onSuccess(result);
        // This is set before parsing, so even an unparsable or non-300 reply unlocks the bind
        // button with whatever identity fields were already stored.
        this.accountDialog.infoLoaded = true;
        final String jsonData = (String) result.result;
        try {
            // Empty arrays are turned into empty objects before parsing
            final String data = jsonData.replace("[]", "{}");
            final JSONObject obj = new JSONObject(data);
            // All three keys must be present; a reply missing any of them is ignored without a
            // message.
            if (obj.has("code") && obj.has("message") && obj.has("result")) {
                final int code = obj.optInt("code");
                if (code == 300) {
                    final JSONObject jObj = obj.optJSONObject("result");
                    if (jObj != null) {
                        // optString yields an empty string for a missing bindPhone, and the label
                        // code below treats that as not bound.
                        this.accountDialog.phoneNumber = jObj.optString("bindPhone");
                        // An unverified user's identity may be null: both values are then empty.
                        final JSONObject jObjTwo = jObj.optJSONObject("identity") != null ? jObj.optJSONObject("identity") : new JSONObject();
                        // realName takes identity.name and idNumber takes identity.identity; both are
                        // later passed to IdentityInfoDialog.
                        this.accountDialog.realName = jObjTwo.optString("name");
                        this.accountDialog.idNumber = jObjTwo.optString("identity");
                        // Labels are updated only when the dialog's view exists; the fields are
                        // stored either way, so clicks still route correctly.
                        if (this.accountDialog.view != null) {
                            // Each label shows the stored value, or a fixed placeholder text when
                            // that value is empty.
                            if (!TextUtils.isEmpty(this.accountDialog.phoneNumber)) {
                                final TextView phoneTip = this.accountDialog.view.findViewById(ResourceHelper.getId("account_phone_tip"));
                                phoneTip.setText(this.accountDialog.phoneNumber);
                            } else {
                                final TextView phoneTip = this.accountDialog.view.findViewById(ResourceHelper.getId("account_phone_tip"));
                                phoneTip.setText("未绑定");
                            }
                            if (!TextUtils.isEmpty(this.accountDialog.idNumber)) {
                                final TextView smTip = this.accountDialog.view.findViewById(ResourceHelper.getId("account_sm_tip"));
                                smTip.setText(this.accountDialog.idNumber);
                            } else {
                                final TextView smTip = this.accountDialog.view.findViewById(ResourceHelper.getId("account_sm_tip"));
                                smTip.setText("未绑定");
                            }
                        }
                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

}
