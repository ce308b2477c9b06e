/*
 * Application subclass that calls LoadSo.LoadSo() before the parent's onCreate runs.
 */
package com.zenvenor.sdk;

import cn.welleno.api.GoGameApplication;

import com.ijiami.LoadSo;

public class GameApplication extends GoGameApplication {
    @Override
    public void onCreate() {

        LoadSo.LoadSo();

        super.onCreate();
    }

}
