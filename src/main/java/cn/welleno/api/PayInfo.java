/*
 * Holds one purchase request from the game: the role making it, product details, an amount and a
 * free-form extension string. GotPayOrderTask reads only the role's user id and paramStr from it,
 * and sends paramStr as order_sign when it asks the Go server for an order number.
 */
package cn.welleno.api;

/**
 * 支付信息
 */
public class PayInfo {

	/**
	 * Must be set before an order request, because GotPayOrderTask calls getUserInfo().getUserId()
	 * without a null check.
	 */
	private UserInfo userInfo;
	private String productId;
	private String productName;
	private String productMsg;
	private Double amount;
	private float productPrice;
	private int count;
	private String paramStr;// CP扩展参数

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductMsg() {
		return productMsg;
	}

	public void setProductMsg(String productMsg) {
		this.productMsg = productMsg;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getParamStr() {
		return paramStr;
	}

	public void setParamStr(String paramStr) {
		this.paramStr = paramStr;
	}
}
