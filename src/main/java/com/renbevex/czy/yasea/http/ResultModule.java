/*
 * Holds a numeric result code with message and error strings; toString shows code and error only,
 * so msg never appears in its text.
 */
package com.renbevex.czy.yasea.http;

import java.io.Serializable;

public class ResultModule implements Serializable {

	public static final long serialVersionUID = 1L;
	public int code;
	public String msg;
	public String error;
	public ResultModule() {
	}

	public ResultModule(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return new StringBuilder("ResultModule").append(" [code=").append(this.code).append(", error=").append(this.error).append("]").toString();
	}
}
