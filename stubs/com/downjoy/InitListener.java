/* Stand-in for the Downjoy SDK: init completion callback. */
package com.downjoy;

public interface InitListener {

	void onInitComplete();
}
