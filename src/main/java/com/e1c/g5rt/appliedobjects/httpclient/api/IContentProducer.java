/*
 * Supplies a request body as an input stream together with its size.
 */
package com.e1c.g5rt.appliedobjects.httpclient.api;

import java.io.InputStream;

public interface IContentProducer
{
	InputStream getStream();

	Long getSize();
}
