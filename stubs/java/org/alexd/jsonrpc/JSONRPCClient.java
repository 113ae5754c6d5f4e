// Stand-in for the JSON-RPC client library org.alexd.jsonrpc (android-json-rpc), which no registry
// serves: a small JSON-RPC 2.0 client over HTTP POST with the calls the app makes.
package org.alexd.jsonrpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONRPCClient {

    private final String mUrl;
    private int mConnectionTimeout;
    private int mSoTimeout;
    private int mId;

    private JSONRPCClient(String url) {
        mUrl = url;
    }

    /**
     * The version argument is ignored in this stub, and every request carries "jsonrpc": "2.0",
     * whereas the library builds its requests for the version it is given.
     */
    public static JSONRPCClient create(String url, JSONRPCParams.Versions version) {
        return new JSONRPCClient(url);
    }

    public void setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        mSoTimeout = soTimeout;
    }

    /** Calls the method with the given positional params and returns its result object. */
    public JSONObject callJSONObject(String method, Object... params) throws JSONRPCException {
        try {
            JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("method", method);
            request.put("params", new JSONArray(params));
            request.put("id", ++mId);
            JSONObject response = new JSONObject(post(request.toString()));
            if (!response.isNull("error")) {
                throw new JSONRPCException(response.getJSONObject("error").optString("message"));
            }
            return response.getJSONObject("result");
        } catch (JSONException e) {
            throw new JSONRPCException("Invalid JSON response: " + e.getMessage());
        } catch (java.io.IOException e) {
            throw new JSONRPCException("IO error: " + e.getMessage());
        }
    }

    private String post(String body) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(mConnectionTimeout);
        connection.setReadTimeout(mSoTimeout);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
