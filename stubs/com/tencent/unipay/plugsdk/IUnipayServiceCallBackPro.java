/* Stand-in for the Tencent Unipay plug-in: the pay service's callback (a plain class here, not a Binder). */
package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

public interface IUnipayServiceCallBackPro {
	void UnipayCallBack(UnipayResponse response) throws RemoteException;

	void UnipayNeedLogin() throws RemoteException;

	abstract class Stub implements IUnipayServiceCallBackPro {
	}
}
