/*
 * Request is built with content type, headers and content, then executed into a closeable
 * response.
 */
package com.e1c.g5rt.appliedobjects.httpclient.api;

public interface IHttpRequest
{
	void setHeaderContentType(String contentType);

	void addHeader(String name, String value);

	void setContent(IContentProducer content);

	ICloseableHttpResponse execute();
}
