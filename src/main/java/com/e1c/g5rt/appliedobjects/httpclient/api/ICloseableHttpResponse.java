/*
 * HTTP response giving status, reason and body, released through AutoCloseable.
 */
package com.e1c.g5rt.appliedobjects.httpclient.api;

import java.io.InputStream;

public interface ICloseableHttpResponse extends AutoCloseable
{
	int getStatusCode();

	String getReason();

	String readBodyAsString();

	InputStream getBodyStream();
}
