/*
 * Channel 14 runs GoGame's own login and pay flow, built from configInfo alone.
 */
package cn.welleno.sdk.multisdk.go2324;

import android.content.Context;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.GoGame;

/**
 * 渠道 14：Go平台自己的登录、支付流程
 */
public class Go2324Game extends GoGame {

	public Go2324Game(Context context, ConfigInfo configInfo) {
		super(configInfo);
	}
}
