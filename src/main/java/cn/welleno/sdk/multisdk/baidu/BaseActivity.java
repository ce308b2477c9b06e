package cn.welleno.sdk.multisdk.baidu;

import android.app.Activity;

/**
 * The Activity base of the Baidu channel classes. BaiDuGame is made with new, so it is never attached to a context.
 */
public class BaseActivity extends Activity {
}
