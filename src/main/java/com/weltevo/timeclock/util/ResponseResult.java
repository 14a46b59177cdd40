/*
 * Callback through which a caller receives one result as a plain Object.
 */
package com.weltevo.timeclock.util;

public interface ResponseResult {
	public void responseResult(Object result);
}
