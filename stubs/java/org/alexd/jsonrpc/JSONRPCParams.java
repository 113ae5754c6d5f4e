// Stand-in for org.alexd.jsonrpc (android-json-rpc), which no registry serves: the protocol versions.
package org.alexd.jsonrpc;

public class JSONRPCParams {
    public enum Versions { VERSION_2 }
}
