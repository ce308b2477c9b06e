/* Stand-in for the UC game SDK: thrown when a call is given no callback. */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
}
