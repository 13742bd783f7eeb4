package network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends accessToken with every request that passes through, as the query parameter "auth".
 */
public final class AuthHeaderInterceptor implements Interceptor {
	public final String accessToken;

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		HttpUrl url = request.url().newBuilder().addQueryParameter("auth", accessToken).build();
		return chain.proceed(request.newBuilder().url(url).build());
	}

	public AuthHeaderInterceptor(String accessToken) {
		this.accessToken = accessToken;
	}
}
