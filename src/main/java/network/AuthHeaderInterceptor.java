package network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends accessToken with every request that passes through, under the header name "auth".
 */
public final class AuthHeaderInterceptor implements Interceptor {
	public final String accessToken;

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		return chain.proceed(request.newBuilder().addHeader("auth", accessToken).build());
	}

	public AuthHeaderInterceptor(String accessToken) {
		this.accessToken = accessToken;
	}
}
