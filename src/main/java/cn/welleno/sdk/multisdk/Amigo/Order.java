/*
 * Holds the values of one pay order, with amounts as BigDecimal and the submit time as a
 * Timestamp, in package-private fields that PayUtil in the same package reads directly. notifyUrl
 * and expireTime may be null and are then left out of the request.
 */
package cn.welleno.sdk.multisdk.Amigo;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * An order for the Gionee pay server; PayUtil turns it into the signed request body.
 */
public class Order {
	String outOrderNo;
	String playerId;
	String subject;
	String apiKey;
	BigDecimal totalFee;
	BigDecimal dealPrice;
	Timestamp submitTime;
	String notifyUrl;
	String expireTime;

	public Order(String outOrderNo, String playerId, String subject, String apiKey, BigDecimal totalFee,
			BigDecimal dealPrice, Timestamp submitTime, String notifyUrl, String expireTime) {
		this.outOrderNo = outOrderNo;
		this.playerId = playerId;
		this.subject = subject;
		this.apiKey = apiKey;
		this.totalFee = totalFee;
		this.dealPrice = dealPrice;
		this.submitTime = submitTime;
		this.notifyUrl = notifyUrl;
		this.expireTime = expireTime;
	}
}
