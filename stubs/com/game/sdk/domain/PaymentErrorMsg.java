/* Stand-in for the Liebao (TTW) game SDK: an unfinished payment. */
package com.game.sdk.domain;

public class PaymentErrorMsg {
}
