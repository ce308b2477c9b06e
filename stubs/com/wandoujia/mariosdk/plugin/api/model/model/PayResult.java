/* Stand-in for the Wandoujia game SDK: a payment's result (the game reads nothing from it). */
package com.wandoujia.mariosdk.plugin.api.model.model;

public class PayResult {
}
