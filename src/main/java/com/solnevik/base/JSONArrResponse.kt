/*
 * Wraps an API reply whose body is a fastjson array, together with the HTTP status code, message
 * and response headers.
 */
package com.solnevik.base

import com.alibaba.fastjson.JSONArray

data class JSONArrResponse(//对API的返回封装

	val responseCode: Int,
	val responseMessage: String?,
	val responseData: JSONArray,
	val headerFields: Map<String, List<String>>
) {

	//请求是否成功
	val isSuccess: Boolean
		get() = responseCode == 200 && responseData?.let { it.size >= 0 } ?: false

	override fun toString(): String {
		return "JSONArrResponse(responseCode=$responseCode, responseMessage=$responseMessage, responseData=$responseData, headerFields=$headerFields)"
	}
}
