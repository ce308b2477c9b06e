/* Stand-in for the Liebao (TTW) game SDK: a finished payment. */
package com.game.sdk.domain;

public class PaymentCallbackInfo {
}
