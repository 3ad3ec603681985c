/*
 * Runs a local HTTP server that a media player can fetch live and catch-up streams through. serve
 * dispatches each GET by URI to a built playlist, the generic /play fetcher, the per-route spider
 * classes or the /proxy forwarder. /play and /proxy rewrite the segment lines of fetched playlists
 * so that later requests come back to this server. A single instance is created lazily on the
 * first free port from 8081 and held statically, so getInstance must run before getPort returns a
 * real value. registerProxy and the /proxy branch share the proxyTargets map, which carries
 * per-origin request headers from registration to later fetches.
 */
package com.belviza.proxy;

import android.net.Uri;
import android.util.Log;

import com.belviza.HttpRequest;
import com.belviza.spider.SpiderUtils;
import com.belviza.spider.impl.AishangSpider;
import com.belviza.spider.impl.CbgtvSpider;
import com.belviza.spider.impl.Gxtv2Spider;
import com.belviza.spider.impl.HfbtvSpider;
import com.belviza.spider.impl.HhloopSpider;
import com.belviza.spider.impl.IptvSpider;
import com.belviza.spider.impl.JxntvSpider;
import com.belviza.spider.impl.LntvSpider;
import com.belviza.spider.impl.AhtvSpider;
import com.belviza.spider.impl.MstvSpider;
import com.belviza.spider.impl.Nttv2Spider;
import com.belviza.spider.impl.NttvSpider;
import com.belviza.spider.impl.NxtvSpider;
import com.belviza.spider.impl.Pplive2Spider;
import com.belviza.spider.impl.PandatvSpider;
import com.belviza.spider.impl.QingdaoSpider;
import com.belviza.spider.impl.SctvSpider;
import com.belviza.spider.impl.TjiptvSpider;
import com.belviza.spider.impl.TvmcloudSpider;
import com.belviza.spider.impl.WasuWebSpider;
import com.belviza.spider.impl.WunewSpider;
import com.belviza.spider.impl.Yntv2Spider;
import com.belviza.spider.impl.YntvSpider;
import com.belviza.spider.impl.Yzntv1Spider;
import com.belviza.spider.impl.ASpider;
import com.belviza.spider.impl.store.Cntv3Spider;
import com.belviza.spider.impl.cntv.CntvPlaybackSpider;
import com.belviza.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class HttpdServer extends HttpServer
{
  private static final String TAG = "Httpd";
  /**
   * Set by the constructor; stays 0 until getInstance has created the server.
   */
  private static int port;
  /**
   * Lazily created singleton that startServer and stopServer act on.
   */
  private static HttpdServer instance;
  /**
   * Routes saved by registerProxy, keyed by the page URL's authority and read by the /proxy branch
   * of serve; a ConcurrentHashMap, so puts and gets from different threads need no extra locking.
   */
  private Map<String, ProxyRoute> proxyTargets = new ConcurrentHashMap<>();

  /**
   * Fetches the url parameter and relays it: HLS playlists (ext=m3u8) are read in full and
   * rewritten, and anything else is streamed back with its status, type, length and Content-Range.
   * Only urls starting with "http" are fetched; any other value, or an upstream status other than
   * 200 or 206, yields the 404 page, and any exception yields a 404 whose body is the exception
   * message.
   */
  private HttpResponse proxyUrl(Map<String, String> headers, Map<String, String> parms) {
    HttpResponse res;
    HttpURLConnection conn = null;

    try {
      String url = parms.get("url");

      if (!StringUtil.isEmpty(url) && url.startsWith("http")) {
        URL u = new URL(url);
        String scheme = u.getProtocol().toLowerCase();
        conn = (HttpURLConnection) u.openConnection();
        // Redirects are followed, so host and path below come from the final URL via getURL, not
        // from the requested one.
        conn.setInstanceFollowRedirects(true);
        conn.setRequestProperty("User-Agent", "VstPlayer/QQ100000000");
        conn.setRequestProperty("Accept-Encoding", "none");
        conn.setRequestProperty("Accept", "*/*");

        // The client's Range header is forwarded unless range=false is passed, so 206 partial
        // responses can be relayed.
        if (!"false".equals(parms.get("range"))) {
          String range = headers.get("range");

          if (!StringUtil.isEmpty(range))
            conn.setRequestProperty("Range", range);
        }

        conn.setRequestProperty("Connection", "close");
        conn.connect();

        int code = conn.getResponseCode();

        if (HttpURLConnection.HTTP_OK == code || 206 == code) {
          URL connUrl = conn.getURL();
          String path = connUrl.getPath();
          int cPort = connUrl.getPort();
          String host = connUrl.getHost();
          // The port is kept only when the URL names one explicitly, because getPort returns -1
          // otherwise.
          String baseUrl = (cPort == -1) ? host : (host + ":" + cPort);
          // Keeps the directory with its trailing slash: for /a/b/index.m3u8 it is /a/b/, which is
          // used to resolve relative segment lines.
          String basePath = (!StringUtil.isEmpty(path)) ? path.substring(0, path.lastIndexOf("/") + 1) : "/";
          String responseType = conn.getContentType();
          String mime = (StringUtil.isEmpty(responseType)) ? "application/octet-stream" : responseType;
          String ext = parms.get("ext");

          if ("m3u8".equals(ext)) {
            String td = parms.get("td");
            String param = parms.get("param");
            param = (StringUtil.isEmpty(param)) ? "" : param;
            String prefix = "";
            String baseFilePath;

            // With td=true every rewritten line is routed back through this server's /play, built
            // from the Host header the client sent, so nested playlists and segments are fetched
            // through the proxy as well.
            if ("true".equals(td))
              prefix = String.format("http://%s/play?td=true&url=", headers.get("host"));

            StringBuilder builder = new StringBuilder();
            StringBuilder raw = new StringBuilder();
            InputStream in = conn.getInputStream();
            // Scheme and host of the final URL, preceded by the /play route when td is set.
            baseFilePath = prefix + scheme + "://" + baseUrl;

            // The body is gunzipped only when the server declares exactly gzip.
            if ("gzip".equals(conn.getHeaderField("Content-Encoding"))) {
              in = new GZIPInputStream(in);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            boolean isM3U8 = false;
            String line;

            while ((line = reader.readLine()) != null) {
              // Every line is also kept verbatim, so the body can be returned unchanged if no tag
              // line is ever found.
              raw.append(line).append('\n');

              // These tags are dropped from the rewritten playlist entirely.
              if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME") ||
                line.startsWith("#EXT-LETV") ||
                line.startsWith("#EXT-X-DISCONTINUITY")) {
                continue;
              } else if (line.startsWith("#")) {
                if (!isM3U8) {
                  isM3U8 = true;
                }

                builder.append(line).append('\n');

                continue;
              } else if (line.startsWith("http://") || line.startsWith("https://")) {
                builder.append(prefix).append(buildSegmentUrl(td, line, param)).append('\n');
              } else if (line.startsWith("/")) {
                builder.append(baseFilePath).append(buildSegmentUrl(td, line, param)).append('\n');
              } else if (!StringUtil.isEmpty(line)) {
                builder.append(baseFilePath).append(basePath).append(buildSegmentUrl(td, line, param)).append('\n');
              }
            }

            reader.close();
            conn.disconnect();

            if (isM3U8) {
              // rp1 and rp2, when both are present, apply one literal replace-all over the
              // rewritten playlist.
              String replStart = parms.get("rp1");
              String replTarget = parms.get("rp2");
              String data = builder.toString();

              if (!StringUtil.isEmpty(replStart) && !StringUtil.isEmpty(replTarget)) {
                data = data.replace(replStart, replTarget);
              }

              return newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", data);
            }

            // No tag line was seen, so the raw body goes back with the upstream content type.
            return newTextResponse(ResponseStatus.OK, mime, raw.toString());
          }

          // Non-playlist content is passed through as a stream
          int len = conn.getContentLength();
          String range = conn.getHeaderField("Content-Range");
          // A missing or unknown Content-Length (-1) is passed on as length 0.
          res = newStreamResponse(206 == code ? ResponseStatus.PARTIAL_CONTENT : ResponseStatus.OK, mime, conn.getInputStream(), (len < 1) ? 0 : len);

          // The upstream Content-Range is echoed together with Accept-Ranges, so the client sees
          // the partial range it asked for.
          if (!StringUtil.isEmpty(range)) {
            res.addHeader("Content-Range", range);
            res.addHeader("Accept-Ranges", "bytes");
          }

          return res;
        }

        conn.disconnect();
      }

      res = newTextResponse(ResponseStatus.NOT_FOUND, "text/html", getNotFoundPage());
    } catch (Throwable t) {
      if (conn != null)
        conn.disconnect();

      return newTextResponse(ResponseStatus.NOT_FOUND, "text/html", t.getMessage());
    }

    return res;
  }

  /**
   * Appends param to a segment line and tags nested playlists with ext=m3u8, so that a later /play
   * request rewrites them too. With td=true, ampersands in line and param become %26 so they stay
   * inside the url= value: line a.ts?x=1&y=2 with param &k=v gives a.ts?x=1%26y=2%26k=v. The ext
   * suffix itself is appended unescaped, so under td it becomes a parameter of the /play request.
   */
  private String buildSegmentUrl(String td, String line, String param) {
    StringBuilder builder = new StringBuilder();

    if ("true".equals(td)) {
      builder.append(line.replace("&", "%26")).append(param.replace("&", "%26"));
    } else {
      builder.append(line).append(param);
    }

    if (line.contains(".m3u8")) {
      builder.append("&ext=m3u8");
    }

    return builder.toString();
  }

  /**
   * Builds an HLS playlist of ten-second segments, numbered by time, for the vid parameter;
   * without vid only the header lines are returned. Live mode lists five segments starting near
   * the current time. Catch-up mode lists every segment between st and et and closes with
   * EXT-X-ENDLIST.
   */
  private String buildPlaylist(Map<String, String> parms) {
    String id = parms.get("vid");
    StringBuffer sb = new StringBuffer();
    sb.append("#EXTM3U\r\n#EXT-X-VERSION:3");

    if (!StringUtil.isEmpty(id)) {
      // The current time, divided down to seconds and moved 120 seconds back; it is the default
      // start.
      long now = SpiderUtils.getCurrentTime() / 1000 - 120;
      long st = now;
      long et = 0;

      if (parms.containsKey("st") && parms.containsKey("et")) {
        String et_s = parms.get("et"), st_s = parms.get("st");
        // Both bounds must be present. A 13-digit value is read as milliseconds and scaled to
        // seconds, and a non-numeric value throws NumberFormatException out of serve.
        et = Long.valueOf(et_s);

        if (et_s.length() == 13) {
          et /= 1000;
        }

        st = Long.valueOf(st_s);

        if (st_s.length() == 13) {
          st /= 1000;
        }

        // A start older than 604800 seconds (seven days) before now is replaced by now.
        if (st <= now - 604800) {
          st = now;
        }

        // An end that is not after the start switches to live mode.
        if (et <= st) {
          et = 0;
        }
      }

      // Segment numbers are start seconds divided by 10, matching the 10-second durations; the
      // first number is also the media sequence.
      st = st / 10;
      sb.append("\r\n#EXT-X-TARGETDURATION:10\r\n#EXT-X-MEDIA-SEQUENCE:").append(st);

      //vod
      if (et > 1) {
        // The do-while emits at least one segment; for a start number S and et/10 equal to S+3 it
        // emits S, S+1 and S+2.
        do {
          sb.append("\r\n#EXTINF:10.0,\r\n");
          sb.append(String.format("http://zb.iptv.gd.cn:30001/111.30.78.145:9090/mpeg/mpeg1/rc/ott/%s/%s_%d.ts",
            id,
            id,
            st));
          st++;
        } while (et / 10 > st);

        sb.append("\r\n#EXT-X-ENDLIST");
      } else {
        // Live mode always lists exactly five consecutive segments.
        for (int i = 0; i < 5; i++) {
          sb.append("\r\n#EXTINF:10.0,\r\n");
          sb.append(String.format("http://zb.iptv.gd.cn:30001/111.30.78.145:9090/mpeg/mpeg1/rc/ott/%s/%s_%d.ts",
            id,
            id,
            st));
          st++;
        }
      }
    }

    return sb.toString();
  }

  /**
   * Private, so instances come only from getInstance; it also records the chosen port in the
   * static field.
   */
  private HttpdServer(int port) {
    super(port);
    this.port = port;
  }

  /**
   * Double-checked lazy creation under the class lock. Ports are tried upward from 8081 until
   * SpiderUtils.isPortAvailable accepts one, with no upper bound on the search.
   */
  public static HttpdServer getInstance() {
    if (instance == null) {
      synchronized (HttpdServer.class) {
        if (instance == null) {
          int port = 8081;

          while (true) {
            if (SpiderUtils.isPortAvailable(port)) {
              break;
            }

            ++port;
          }

          instance = new HttpdServer(port);
        }
      }
    }

    return instance;
  }

  /**
   * Creates the server if needed and starts it. An IOException from start is printed and
   * swallowed, so callers get no failure signal.
   */
  public static void startServer() {
    try {
      getInstance().start();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing if the server was never created. The instance is kept, so a later startServer
   * reuses it and its port.
   */
  public static void stopServer() {
    if (instance != null) {
      instance.stop();
    }
  }

  /**
   * Returns the port chosen by getInstance, or 0 before that.
   */
  public static int getPort() {
    return port;
  }

  /**
   * Fixed HTML page for /version; the %cntv_ver% token is returned as it stands and is not
   * replaced here.
   */
  private String getVersionPage() {
    return "<!DOCTYPE html>" + "<html>" + "<head>" + "<meta name=\"viewport\" "
      + "content=\"width=device-width, " + "initial-scale=1.0, " + "minimum-scale=1.0, "
      + "maximum-scale=1.0, " + "user-scalable=no\">"
      + "<meta http-equiv=\"Content-Type\" "
      + "content=\"text/html; charset=utf-8\"/>"
      + "<title></title>"
      + "<style> "
      + ".version_key"
      + "{"
      + "float:left;"
      + "width:46%;"
      + "height:25px;"
      + "line-height:25px;"
      + "border: 1px solid #000;"
      + "padding-left: 2%;" + "vertical-align:middle;" + "}" + " .version_value " + "{"
      + "float: left;" + "width: 46%;" + "height:25px;" + "line-height:25px;" + "padding-left: 2%;"
      + "border: 1px solid #000" + "}" + "</style>" + "</head>" + "<body>" + "<div class=\"version_key\">"
      + "CNTV VERSION" + "</div>" + "<div class=\"version_value\">" + "%cntv_ver%" + "</div>" + "<div class=\"version_key\">" + "div class=\"version_value\">"
      + "</div>" + "</body>" + "</html>";
  }

  /**
   * Fixed 404 HTML body that proxyUrl uses when nothing was fetched.
   */
  private String getNotFoundPage() {
    StringBuilder b = new StringBuilder();
    b.append("<html>");
    b.append("<head>");
    b.append("<title>");
    b.append("404 Not Found");
    b.append("</title>");
    b.append("</head>");
    b.append("<body bgcolor=\"white\">");
    b.append("<center>");
    b.append("<h1>");
    b.append("404 Not Found");
    b.append("</h1>");
    b.append("</center>");
    b.append("<hr><center>");
    b.append("haha");
    b.append("</center>");
    b.append("</body>");
    b.append("</html>");

    return b.toString();
  }

  /**
   * Routes each GET by URI and returns the handler's response. Other methods, unknown URIs and
   * branches that set no response get a plain OK HTML page. Prefix checks run in order, so more
   * specific prefixes must stay ahead of shorter ones: /ahtv and /aishang come before /a, which
   * catches every remaining URI starting with /a, and /yntv2.flv comes before /yntv. The /play,
   * /version and /proxy branches return at once.
   */
  @Override
  public HttpResponse serve(HttpSession session) {
    HttpMethod method = session.getMethod();
    String uri = session.getUri();
    Map<String, String> params = session.getParams();
    Map<String, String> headers = session.getHeaders();
    String host = headers.get("host");
    Log.i("Httpd", "Uri : " + uri);
    HttpResponse response = null;

    if (HttpMethod.GET == method) {
      // This exact-path route serves the playlist from buildPlaylist, with no-cache headers so the
      // player fetches it again each time.
      if ("/live/tjgd.m3u8".equals(uri)) {
        String m3u = buildPlaylist(params);

        response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u);
        response.addHeader("Pragma", "no-cache");
        response.addHeader("Cache-Control", "no-cache");
      } else if ("/play".equals(uri)) {
        return proxyUrl(headers, params);
      } else if (uri.startsWith("/ahtv")) {
        String realUrl = params.get("url");

        // Within a route, a URI containing .ts is streamed as a transport-stream segment and
        // anything else is fetched as a playlist; several routes below follow the same split.
        if (uri.contains(".ts")) {
          InputStream is = AhtvSpider.getStream(realUrl);

          response = newStreamResponse(ResponseStatus.OK, "video/mp2t", is, -1);
        } else {
          String m3u8 = AhtvSpider.getPlaylist(realUrl);

          response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
        }
      } else if (uri.startsWith("/aishang")) {
        String realUrl = params.get("url");
        String m3u8 = AishangSpider.getPlaylist(realUrl);

        response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
      } else if (uri.startsWith("/nxtv")) {
        String realUrl = params.get("url");
        String m3u8 = NxtvSpider.getPlaylist(realUrl);

        response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
      } else if (uri.startsWith("/mstv")) {
        String realUrl = params.get("url");
        String m3u8 = MstvSpider.getPlaylist(realUrl);

        response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
      } else if (uri.startsWith("/a")) {
        String realUrl = params.get("url");
        String m3u8 = ASpider.getPlaylist(realUrl);

        response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
      } else if (uri.startsWith("/yntv2.flv")) {
        String realUrl = params.get("url");
        InputStream is = Yntv2Spider.getStream(realUrl);

        response = newStreamResponse(ResponseStatus.OK, "flv-application/octet-stream", is, -1);
      } else if (uri.startsWith("/yzntv.flv")) {
        String realUrl = params.get("url");
        InputStream is = Yzntv1Spider.getStream(realUrl);

        response = newStreamResponse(ResponseStatus.OK, "flv-application/octet-stream", is, -1);
      } else if (uri.startsWith("/nttv.flv")) {
        String realUrl = params.get("url");
        InputStream is = NttvSpider.getStream(realUrl);

        response = newStreamResponse(ResponseStatus.OK, "flv-application/octet-stream", is, -1);
      } else if (uri.startsWith("/yntv")) {
        if (uri.contains(".ts")) {
          InputStream is = YntvSpider.getStream(params.get("url"));

          response = newStreamResponse(ResponseStatus.OK, "video/mp2t", is, -1);
        } else {
          String realUrl = params.get("url");
          String m3u8 = YntvSpider.getPlaylist(realUrl);

          response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
        }
      } else if (uri.startsWith("/tvmcloud")) {
        // This route takes an id rather than a url and passes the whole parameter map on.
        String realId = params.get("id");
        String m3u8 = TvmcloudSpider.getPlaylist(realId, params);

        response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
      } else if (uri.startsWith("/gxtv2")) {
        String realUrl = params.get("url");
        InputStream is = Gxtv2Spider.getStream(realUrl);

        response = newStreamResponse(ResponseStatus.OK, "flv-application/octet-stream", is, -1);
      } else if (uri.startsWith("/iptv")) {
        String realUrl = params.get("url");

        if (uri.contains(".ts")) {
          InputStream is = IptvSpider.getStream(realUrl);

          response = newStreamResponse(ResponseStatus.OK, "video/mp2t", is, -1);
        } else {
          String m3u8 = IptvSpider.getPlaylist(realUrl);

          response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
        }
      } else if (uri.startsWith("/lntv")) {
        String realUrl = params.get("url");

        if (uri.contains(".ts")) {
          InputStream is = LntvSpider.getStream(realUrl);

          response = newStreamResponse(ResponseStatus.OK, "video/mp2t", is, -1);
        } else {
          String m3u8 = LntvSpider.getPlaylist(realUrl);

          response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
        }
      } else if (uri.startsWith("/tjiptv")) {
        String realId = params.get("id");
        String m3u8 = TjiptvSpider.getPlaylist(realId);

        response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
      } else if (uri.startsWith("/version")) {
        String versionPage = getVersionPage();

        return newHtmlResponse(versionPage);
      } else if ("/tvback/cntv.m3u8".equals(uri)) {
        String realId = CntvPlaybackSpider.getPlaylist(params);

        response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", realId);
      } else if (uri.startsWith("/hfbtv")) {
        String realId = params.get("url");
        InputStream is = HfbtvSpider.getStream(realId);

        response = newStreamResponse(ResponseStatus.OK, "flv-application/octet-stream", is, -1);
      } else if (uri.startsWith("/cbgtv")) {
        String realId = params.get("url");

        // A URI that matches none of .ts, .m3u8 or .php leaves response null, so the generic OK
        // page is returned.
        if (uri.contains(".ts")) {
          InputStream is = CbgtvSpider.getStream(realId);

          response = newStreamResponse(ResponseStatus.OK, "video/mp2t", is, -1);
        } else if (uri.contains(".m3u8")) {
          String m3u8 = CbgtvSpider.getPlaylist(realId);

          response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
        } else if (uri.contains(".php")) {
          InputStream is = CbgtvSpider.getStream(realId);

          response = newStreamResponse(ResponseStatus.OK, "binary/octet-stream", is, -1);
        }
      } else if (uri.startsWith("/jxntv")) {
        String realId = params.get("url");
        InputStream is = JxntvSpider.getStream(realId);

        response = newStreamResponse(ResponseStatus.OK, "flv-application/octet-stream", is, -1);
      } else if (uri.startsWith("/qdtv")) {
        String realId = params.get("url");
        String m3u8 = QingdaoSpider.getPlaylist(realId);

        response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
      } else if (uri.startsWith("/hhloop")) {
        String realId = params.get("url");
        String m3u8 = HhloopSpider.getPlaylist(realId);

        response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
      } else if (uri.startsWith("/sctv")) {
        String realUrl = params.get("url");

        if (uri.contains(".ts")) {
          InputStream is = SctvSpider.getStream(realUrl);

          response = newStreamResponse(ResponseStatus.OK, "video/mp2t", is, -1);
        } else {
          String m3u8 = SctvSpider.getPlaylist(realUrl);

          response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
        }
      } else if (uri.startsWith("/nttv2")) {
        String realUrl = params.get("url");

        if (uri.contains(".ts")) {
          InputStream is = Nttv2Spider.getStream(realUrl);

          response = newStreamResponse(ResponseStatus.OK, "video/mp2t", is, -1);
        } else {
          String m3u8 = Nttv2Spider.getPlaylist(realUrl);

          response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
        }
      } else if (uri.startsWith("/cntv3")) {
        String realUrl = params.get("url");

        if (uri.contains(".ts")) {
          InputStream is = Cntv3Spider.getStream(realUrl);

          response = newStreamResponse(ResponseStatus.OK, "video/mp2t", is, -1);
        } else {
          String m3u8 = Cntv3Spider.getPlaylist(realUrl);

          response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
        }
      } else if (uri.startsWith("/wasuweb")) {
        String realUrl = params.get("url");

        if (uri.contains(".ts")) {
          InputStream is = WasuWebSpider.getStream(realUrl);

          response = newStreamResponse(ResponseStatus.OK, "video/mp2t", is, -1);
        } else {
          String m3u8 = WasuWebSpider.getPlaylist(realUrl);

          response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
        }
      } else if (uri.startsWith("/wasunew")) {
        String realUrl = params.get("url");

        if (uri.contains(".ts")) {
          // The server splits the query string into params, so the segment's own query fields are
          // re-appended to url here; an absent field appears as the text null.
          realUrl += "&cid=" + params.get("cid") + "&sk=" + params.get("sk") + "&sign=" + params.get("sign") + "&vid=" + params.get("vid") +
            "&vtype=" + params.get("vtype") + "&version=" + params.get("version");

          InputStream is = WunewSpider.getStream(realUrl);

          response = newStreamResponse(ResponseStatus.OK, "video/mp2t", is, -1);
        } else {
          String m3u8 = WunewSpider.getPlaylist(realUrl);

          response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
        }
      } else if (uri.startsWith("/pandatv")) {
        String realUrl = params.get("url");

        if (uri.contains(".ts")) {
          InputStream is = PandatvSpider.getStream(realUrl);

          response = newStreamResponse(ResponseStatus.OK, "video/mp2t", is, -1);
        } else {
          String m3u8 = PandatvSpider.getPlaylist(realUrl);

          response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
        }
      } else if (uri.startsWith("/pplive")) {
        String realId = params.get("id");
        String m3u8 = Pplive2Spider.getPlaylist(realId);

        response = newTextResponse(ResponseStatus.OK, "application/vnd.apple.mpegurl", m3u8);
      } else if (uri.startsWith("/proxy")) {
        // key selects the route saved by registerProxy; its headers are added to every upstream
        // request for this channel.
        String channelName = params.get("key");
        String realUrl = params.get("url");
        ProxyRoute pr = proxyTargets.get(channelName);

        if (realUrl.contains(".m3u8")) {
          String result = HttpRequest.get(realUrl)
            .accept("*/*")
            .header("Accept-Encoding", "")
            .header("Connection", "close")
            .headers(pr.headers)
            .body();
          // Relative lines resolve against the scheme and authority only; the playlist's directory
          // path is dropped.
          String authority = Uri.parse(realUrl).getAuthority();

          realUrl = Uri.parse(realUrl).getScheme() + "://" + authority;

          // Rewritten lines point back at this /proxy route with the same key.
          String absLink = "http://127.0.0.1:" + getPort() + "/proxy?key=" + channelName + "&url=";
          StringBuilder sb = new StringBuilder();
          // A limit of -1 keeps trailing empty strings, so the line count and the final newline
          // survive the rejoin.
          String[] lines = result.split("\n", -1);

          for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();

            if (i > 0)
              sb.append('\n');

            if (i > 0 && !line.isEmpty() && !line.startsWith("#"))
              sb.append(absLink).append(Uri.encode(realUrl + (line.startsWith("/") ? "" : "/") + line));
            else
              sb.append(lines[i]);
          }

          result = sb.toString();
          response = newTextResponse(ResponseStatus.OK, "video/mpegurl", result);

          return response;
        } else {
          // Non-playlist targets are streamed with unknown length (-1).
          InputStream is = HttpRequest.get(realUrl)
            .accept("*/*")
            .header("Accept-Encoding", "")
            .header("Connection", "close")
            .headers(pr.headers)
            .stream();
          return newStreamResponse(ResponseStatus.OK, "video/mpegurl", is, -1);
        }
      }
    }

    if (response == null) {
      response = newHtmlResponse("OK");
    }

    return response;
  }

  /**
   * Saves headers and value under the authority of pageUrl and returns the local /proxy link that
   * fetches pageUrl with them. A second registration for the same authority replaces the first.
   * The key goes into the link unencoded, while pageUrl is URL-encoded.
   */
  public String registerProxy(String pageUrl, Map<String, String> headers, String value) {
    String origin = Uri.parse(pageUrl).getAuthority();
    ProxyRoute proxyRoute = new ProxyRoute();
    proxyRoute.headers = headers;
    proxyRoute.target = value;

    proxyTargets.put(origin, proxyRoute);

    return "http://127.0.0.1:" + getPort() + "/proxy?key=" + origin + "&url=" + Uri.encode(pageUrl);
  }

  /**
   * Only delegates to HttpServer.start.
   */
  @Override
  public void start() throws IOException {
    super.start();
  }
}
