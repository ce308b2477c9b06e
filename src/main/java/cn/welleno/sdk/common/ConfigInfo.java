/*
 * Builds the channel configuration from an already loaded sdk.properties plus the Go app id and
 * key passed in by the caller. Every property is read through value(), which trims whitespace and
 * keeps a missing key as null. usesdk is required and must be numeric, while currencyRate is
 * optional. The debug flag is stored statically, so the last call that gets past the usesdk check
 * decides isDebug() for the whole process.
 */
package cn.welleno.sdk.common;

import android.content.Context;

import cn.welleno.sdk.gosdk.util.Utils;

import java.util.Properties;

/**
 * 拆包配置信息，读取自 assets/sdk.properties，键名与 getter 同名
 */
public class ConfigInfo {

	private static final String TAG = "GoGameSDK";
	/**
	 * Static so that it can be read without an instance; it stays false until initConfigBean gets
	 * past usesdk and finds debug set to true.
	 */
	private static boolean debug;

	private int usesdk;
	private String goAppid;
	private String goAppKey;
	private String channelId;
	private String appid;
	private String appkey;
	private String appSecret;
	private String gameName;
	private String products;
	private String merchantId;
	private String serverSeqNum;
	private String gameId;
	private String cpId;
	private String currencyName;
	private int currencyRate;

	/**
	 * @return 配置信息，配置文件或 usesdk 无效时返回 null
	 */
	public static ConfigInfo initConfigBean(Context context, Properties pro,
			String appId, String appKey) {
		if (pro == null) {
			Utils.showLog(Utils.ERROE, TAG, "sdk.properties not found!");
			return null;
		}
		ConfigInfo info = new ConfigInfo();
		try {
			// Integer.parseInt(null) also throws NumberFormatException, so a missing key fails the
			// same way as text like "abc". A value of " 3 " is trimmed to "3" and gives 3.
			info.usesdk = Integer.parseInt(value(pro, "usesdk"));
		} catch (NumberFormatException e) {
			Utils.showLog(Utils.ERROE, TAG, "sdk.properties: usesdk is invalid!");
			return null;
		}
		info.goAppid = appId;
		info.goAppKey = appKey;
		info.channelId = value(pro, "channelId");
		info.appid = value(pro, "appid");
		info.appkey = value(pro, "appkey");
		info.appSecret = value(pro, "appSecret");
		info.gameName = value(pro, "gameName");
		info.products = value(pro, "products");
		info.merchantId = value(pro, "merchantId");
		info.serverSeqNum = value(pro, "serverSeqNum");
		info.gameId = value(pro, "gameId");
		info.cpId = value(pro, "cpId");
		info.currencyName = value(pro, "currencyName");
		try {
			// A missing or non-numeric rate falls back to 0 instead of failing the whole load.
			info.currencyRate = Integer.parseInt(value(pro, "currencyRate"));
		} catch (NumberFormatException e) {
			info.currencyRate = 0;
		}
		// Boolean.parseBoolean ignores case and maps null to false, so only a value of true, in
		// any case, turns debug on.
		debug = Boolean.parseBoolean(value(pro, "debug"));
		return info;
	}

	private static String value(Properties pro, String key) {
		String v = pro.getProperty(key);
		return v == null ? null : v.trim();
	}

	public static boolean isDebug() {
		return debug;
	}

	public int getUsesdk() {
		return usesdk;
	}

	public String getGoAppid() {
		return goAppid;
	}

	public String getGoAppKey() {
		return goAppKey;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getAppid() {
		return appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getGameName() {
		return gameName;
	}

	public String getProducts() {
		return products;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getServerSeqNum() {
		return serverSeqNum;
	}

	public String getGameId() {
		return gameId;
	}

	public String getCpId() {
		return cpId;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public int getCurrencyRate() {
		return currencyRate;
	}
}
