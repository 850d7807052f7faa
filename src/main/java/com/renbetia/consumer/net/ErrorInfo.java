/*
 * Describes a failed request by kind, code, message, URL and cause, and APIException carries one
 * such record so a failure can be thrown and read back through its accessors. The copy constructor
 * builds a record whose cause is never null.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.BaseModel;

public class ErrorInfo extends BaseModel{
	/**
	 * Every accessor reads through the wrapped record, so it must not be null.
	 */
	public static class APIException extends Exception {
		private static final long serialVersionUID = 1L;
		private final ErrorInfo errorInfo;

		public APIException(ErrorInfo errorInfo) {
			this.errorInfo = errorInfo;
		}

		public ErrorInfo errorInfo() {
			return errorInfo;
		}

		public ErrorType errorType() {
			return errorInfo.errorType;
		}

		public String requestMethod() {
			return errorInfo.requestMethod;
		}

		public String errorMsg() {
			return errorInfo.errorMsg;
		}

		public int errorCode() {
			return errorInfo.errorCode;
		}

		public Throwable errorDetail() {
			return errorInfo.errorDetail;
		}
	}
	public static enum ErrorType {
		connectError,//连接网络错误
		serverInterError,//服务器内部错误
		apiError,//API调用错误
		clientInterError,//客户端内部错误
		parseResultError,//解析结果错误
	}
	public final ErrorType errorType;
	/**
	 * 异常堆栈信息
	 */
	public final Throwable errorDetail;
	/**
	 * 错误码或者HTTP返回码
	 */
	public final int errorCode;
	/**
	 * 错误信息或者HTTP失败信息
	 */
	public final String errorMsg;
	/**
	 * 请求的URL
	 */
	public final String requestMethod;

	/**
	 * Copies every field from a non-null source; a missing cause is replaced by a RuntimeException
	 * that holds the message.
	 */
	public ErrorInfo(ErrorInfo errorInfo) {
		this.errorType = errorInfo.errorType;
		if (errorInfo.errorDetail == null) {
			this.errorDetail = new RuntimeException(errorInfo.errorMsg);
		} else {
			this.errorDetail = errorInfo.errorDetail;
		}
		this.errorCode = errorInfo.errorCode;
		this.errorMsg = errorInfo.errorMsg;
		this.requestMethod = errorInfo.requestMethod;
	}
}
