/*
 * Creates POST requests for a given URL, each configured and executed separately.
 */
package com.e1c.g5rt.appliedobjects.httpclient.api;

public interface IHttpClient
{
	IHttpRequest createRequestPOST(String url);
}
