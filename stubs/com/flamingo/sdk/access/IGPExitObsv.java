/* Stand-in for the Guopan SDK: the exit dialog observer. */
package com.flamingo.sdk.access;

public interface IGPExitObsv {

	void onExitFinish(GPExitResult result);
}
