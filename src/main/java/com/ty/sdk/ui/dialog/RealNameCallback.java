/*
 * Handles the real-name reply. A failure shows the error text in a toast. A success is parsed as
 * JSON, and code 300 closes the dialog and reports status 3 with the ID number and name. The
 * loading dialog is dismissed in every case.
 */
package com.ty.sdk.ui.dialog;

import android.content.Context;
import android.widget.Toast;

import com.ty.sdk.login.account.BaseCallback;
import com.ty.sdk.pay.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

class RealNameCallback extends BaseCallback {

	final RealNameDialog owner;

	final String identityNumber;
	final String realName;
	final Context context;
	final LoadingDialog loadingDialog;

	RealNameCallback(RealNameDialog owner,String identityNumber,String realName,Context context,LoadingDialog loadingDialog){
		this.owner=owner;
		this.identityNumber=identityNumber;
		this.realName=realName;
		this.context=context;
		this.loadingDialog=loadingDialog;
	}

	@Override
	public void onFailure(com.ty.xutils.exception.HttpException httpError, String s) {
		super.onFailure(httpError, s);
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(com.ty.xutils.http.ResponseInfo result) {
		super.onSuccess(result);
		String obj=(String) result.result;
		try {
			// Every [] becomes {} before parsing, so an empty array such as a result of [] reads
			// as an empty object.
			obj=obj.replace("[]", "{}");
			JSONObject map=new JSONObject(obj);
			// A reply missing code, message or result, or one that fails to parse, does nothing
			// beyond closing the loading dialog.
			if(map.has("code")&&map.has("message")&&map.has("result")){

				int code=map.optInt("code");
				if(code==300){
					owner.dismiss();
					if(owner.callback!=null)owner.callback.onResult(3,identityNumber,realName);
				}else {
					Toast.makeText(context, map.optString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadingDialog.dismiss();
	}
}
