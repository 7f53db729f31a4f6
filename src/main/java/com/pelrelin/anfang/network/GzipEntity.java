/*
 * Wraps an HTTP entity whose body is gzip-compressed so that readers get the decompressed bytes;
 * fetchString installs it when the response's Content-Encoding is gzip.
 */
package com.pelrelin.anfang.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public final class GzipEntity extends HttpEntityWrapper {

		public GzipEntity(final HttpEntity entity) {
			super(entity);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.apache.http.entity.HttpEntityWrapper#getContent()
		 */
		@Override
		public final InputStream getContent() throws IOException {
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.apache.http.entity.HttpEntityWrapper#getContentLength()
		 */
		@Override
		public final long getContentLength() {
			// -1 is the HttpEntity value for an unknown length; the decompressed size is not known
			// until the stream has been read.
			return -1;
		}
	}
