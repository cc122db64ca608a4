// Stand-in for AgentWeb's WebChromeClient (com.just.agentweb.WebChromeClient), which no registry serves:
// Android's own WebChromeClient.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
