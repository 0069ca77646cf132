/*
 * Wraps an API reply whose body is a fastjson object, together with the HTTP status code, message
 * and headers.
 */
package com.solnevik.base

import com.alibaba.fastjson.JSONObject

data class JSONResponse(//对API的返回封装

	val responseCode: Int,
	val responseMessage: String?,
	val responseData: JSONObject,
	val headerFields: Map<String, List<String>>
) {

	//请求是否成功
	fun isSuccess(code: Int = 200): Boolean =
		responseCode == 200 && responseData?.let {
			// For example, isSuccess(0) needs HTTP 200 and a body "status" of 0; fastjson's
			// getIntValue gives 0 when "status" is absent.
			it.getIntValue("status") == code
		} ?: false

	override fun toString(): String {
		return "JSONResponse(responseCode=$responseCode, responseMessage=$responseMessage, responseData=$responseData, headerFields=$headerFields)"
	}
}
