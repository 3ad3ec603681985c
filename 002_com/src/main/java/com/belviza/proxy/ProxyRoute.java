/*
 * Holds the request headers and target string saved for one proxy key.
 */
package com.belviza.proxy;

import java.util.Map;

class ProxyRoute {
  Map<String, String> headers;
  String target;
}
