/* Stand-in for the Liebao (TTW) game SDK: a login error. */
package com.game.sdk.domain;

public class LoginErrorMsg {
}
