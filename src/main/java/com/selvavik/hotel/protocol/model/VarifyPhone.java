package com.selvavik.hotel.protocol.model;

import com.selvavik.hotel.model.BaseModel;

/**
 * The answer to an sms code request. validateCode "1": the server asks for the picture check
 * first and sent no code.
 */
public class VarifyPhone extends BaseModel {
	public String validateCode;
}
