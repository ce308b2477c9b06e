/* Stand-in for the Qihoo 360 game SDK: the activity that hosts its screens (named by the intents; Matrix answers for it). */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
