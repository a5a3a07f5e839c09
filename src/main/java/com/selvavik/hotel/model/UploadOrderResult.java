package com.selvavik.hotel.model;

/**
 * The app server's record of an order: its id there, the brand's order id and the status.
 */
public class UploadOrderResult extends BaseModel {
	public String orderId;
	public String outOid;
	public short status;
	public String statusDesc;
	/** yyyy-MM-dd HH:mm:ss; set while the order waits for payment. */
	public String payDeadline;
}
