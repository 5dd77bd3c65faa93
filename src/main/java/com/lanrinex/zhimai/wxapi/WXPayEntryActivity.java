/*
 * Receives WeChat Pay results. onCreate, and onNewIntent when the activity is reused, pass the
 * intent to the WeChat SDK, which calls onResp. The result is shown as a toast, a success also
 * posts an OrderEvent on EventBus, and the activity finishes after every response.
 */
package com.lanrinex.zhimai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.event.OrderEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * Read in onCreate to create the WeChat API and logged there, so it has to be assigned before
	 * WeChat opens this activity.
	 */
	public static String WXPAY_AppID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_result);
		LogUtil.w("WXPayEntryActivity", "WXPAY_AppID:" + WXPAY_AppID);
		api = WXAPIFactory.createWXAPI(this, WXPAY_AppID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest result before that result is
		// handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Codes other than cancel, success and ERR_COMM get no toast, but the activity still
		// finishes.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, getString(R.string.order_pay_cancel), Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(this, getString(R.string.order_pay_success), Toast.LENGTH_SHORT).show();
			// OrderEvent lets EventBus subscribers refresh after a successful payment.
			EventBus.getDefault().post(new OrderEvent());
			break;
		case BaseResp.ErrCode.ERR_COMM:
			Toast.makeText(this, getString(R.string.order_pay_failed), Toast.LENGTH_SHORT).show();
			break;

		}
		WXPayEntryActivity.this.finish();
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config=res.getConfiguration();
		DisplayMetrics metrics = res.getDisplayMetrics();
		if (res != null) {
			if (config.fontScale != 1) {//非默认值
				config.fontScale = 1;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					Context configurationContext = createConfigurationContext(config);
					res = configurationContext.getResources();
					metrics.scaledDensity = metrics.density * config.fontScale;
				} else {
					res.updateConfiguration(config, metrics);
				}
			}
		}

		return res;
	}
}
