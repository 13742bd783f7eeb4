/*
 * Handles HTTP responses whose body is a JSON object with a "data" object. onSuccess parses the
 * bytes and passes that object to parseData, which subclasses override. Malformed JSON or a
 * missing "data" field is printed and dropped, and failures are ignored.
 */
package network;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseHandler extends AsyncHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
		// The bytes are decoded with the platform default charset.
		String response = new String(bytes);
		try {
			JSONObject packet = new JSONObject(response);
			JSONObject data = packet.getJSONObject("data");
			parseData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Subclasses handle the "data" object of the response
	public void parseData(JSONObject data) {
		throw null;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

	}

}
