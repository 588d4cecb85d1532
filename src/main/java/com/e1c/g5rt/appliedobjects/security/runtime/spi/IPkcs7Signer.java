/*
 * Contract for producing a CMS signature of streamed data, with an optional signing instant and an
 * optional timestamp service. TimestampServiceInfo pairs the service URL with the HTTP client used
 * for it.
 */
package com.e1c.g5rt.appliedobjects.security.runtime.spi;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpClient;
import com.e1c.g5rt.bytes.ByteString;

import java.io.InputStream;

import org.threeten.bp.Instant;

public interface IPkcs7Signer
{
	ByteString sign(InputStream data, @Nullable Instant signatureInstant, @Nullable TimestampServiceInfo timestampService);

	final class TimestampServiceInfo
	{
		private final String url;
		private final IHttpClient httpClient;

		public TimestampServiceInfo(String url, IHttpClient httpClient)
		{
			this.url = url;
			this.httpClient = httpClient;
		}

		public String getUrl()
		{
			return url;
		}

		public IHttpClient getHttpClient()
		{
			return httpClient;
		}
	}
}
