// Stand-in for org.alexd.jsonrpc (android-json-rpc), which no registry serves: a failed call.
package org.alexd.jsonrpc;

public class JSONRPCException extends Exception {
    public JSONRPCException(String message) {
        super(message);
    }
}
