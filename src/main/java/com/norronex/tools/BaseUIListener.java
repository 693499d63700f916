package com.norronex.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norronex.View.LoginActivity;
import com.norronex.nettools.HttpUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Receives the QQ user info that LoginActivity asks for after a QQ login, and logs in with it as the Weibo
 * path does: LB.User.OtherWay_login with the nick (encoded; three characters are added when it is taken), the
 * openid under "qq" and the head image; on success it keeps the third-party login in prefs "userinfo", from
 * which MyInfoActivity logs in again.
 */
public class BaseUIListener implements IUiListener {
	private String ThirdpartURL = "http://app.foodapp.example/index.do?method=LB.User.OtherWay_login";
	private String ifnameexitURL = "http://app.foodapp.example/index.do?method=LB.User.ifExistsNick";
	private Context mContext;
	private String openid;

	public BaseUIListener(Context context, String scope, String openid) {
		this.mContext = context;
		this.openid = openid;
	}

	@Override
	public void onComplete(Object response) {
		try {
			// The QQ info must carry "nickname" and "figureurl_qq_2". A missing nickname stops
			// here before any request is made.
			final JSONObject user = (JSONObject) response;
			final String nick = user.getString("nickname");
			RequestParams params = new RequestParams();
			// The existence check sends the raw nick; only the login call gets the encoded one.
			params.put("nick", nick);
			HttpUtil.get(ifnameexitURL, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject json) {
					// The three random characters are appended before encoding, so they are
					// encoded along with the nick.
					try {
						// 昵称已存在时追加3位随机字符
						login(URLEncoder.encode(json.getJSONObject("info").getBoolean("ifexistNick")
								? nick + LoginActivity.randomString(3) : nick, "utf-8"), user.getString("figureurl_qq_2"));
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void login(final String thirdnick, final String thirdhead) {
		RequestParams params = new RequestParams();
		params.put("nick", thirdnick);
		params.put("qq", openid);
		params.put("headImg", thirdhead);
		HttpUtil.get(ThirdpartURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					// Prefs change only on result "success"; otherwise nothing is stored and no
					// message is shown.
					if (json.getString("result").equals("success")) {
						// These keys must match what MyInfoActivity reads to log in again.
						// thirdnick is stored in its encoded form.
						Editor editor = mContext.getSharedPreferences("userinfo",
								Context.MODE_PRIVATE).edit();
						editor.putString("type", "third");
						editor.putBoolean("login", true);
						editor.putString("thirdnick", thirdnick);
						editor.putString("thirdid", openid);
						editor.putString("thirdhead", thirdhead);
						editor.putString("which", "qq");
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onError(UiError e) {
		Toast.makeText(mContext, "onError: " + e.errorDetail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(mContext, "onCancel: ", Toast.LENGTH_SHORT).show();
	}
}
