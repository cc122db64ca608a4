// Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb.DefaultWebClient), which no registry serves:
// only the OpenOtherPageWays value EasyWebFragment passes.
package com.just.agentweb;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        DISALLOW
    }
}
