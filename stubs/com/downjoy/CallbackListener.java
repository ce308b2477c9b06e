/* Stand-in for the Downjoy SDK: the result callback of its dialogs (2000 ok, 2001 error, 2002 cancel). */
package com.downjoy;

public interface CallbackListener<T> {

	void callback(int code, T data);
}
