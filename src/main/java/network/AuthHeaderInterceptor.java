package network;

import java.io.IOException;

import k.d0;
import k.i0.g.f_2;
import k.s;
import k.t;
import k.z;

/**
 * Sends accessToken with every request that passes through, under the header name "auth".
 */
public final class AuthHeaderInterceptor implements t {
	public final String accessToken;

	@Override
	public d0 a(t.a chain) throws IOException {
		j.i.b.c_2.e(chain, "chain");
		f_2 realChain = (f_2)chain;
		z request = realChain.f_4;
		s.a headersBuilder = request.a_4.k();
		headersBuilder.a("auth", accessToken);
		s headers = headersBuilder.b();
		z.a requestBuilder = new z.a(request);
		requestBuilder.a_4 = headers;
		d0 proceed = realChain.b(requestBuilder.a(), realChain.b, realChain.c, realChain.d);
		j.i.b.c_2.d(proceed, "chain.proceed(requestBuilder.build())");
		return proceed;
	}

	public AuthHeaderInterceptor(String accessToken) {
		j.i.b.c_2.e(accessToken, "accessToken");
		this.accessToken = accessToken;
	}
}
