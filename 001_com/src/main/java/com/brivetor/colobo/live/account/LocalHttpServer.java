/*
 * Runs an embedded NanoHTTPD server that accepts channel lists and hands them to the app. A POST
 * to /channel has its body parsed by ChannelParser, each channel is stored through
 * AppDataStore.addSelfChannel, and then the listener is notified. Every request, whatever its
 * method or path, gets the same HTML page back. That page is read from a classpath resource on the
 * first request and cached in hp. Static helpers check whether a localhost port already accepts
 * connections and pick a non-loopback IPv4 address for the device.
 */
package com.brivetor.colobo.live.account;

import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.ChannelParser;
import com.tv.core.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class LocalHttpServer extends NanoHTTPD {

    /**
     * Cached page text: null until the first request, then reused for every later response.
     */
    private String hp;
    /**
     * Called on the thread serving the request, and only after at least one parsed channel has
     * been stored.
     */
    private ChannelUpdateListener channelUpdateListener;

    public interface ChannelUpdateListener {
        void onChannelsUpdated();
    }

    /**
     * Listens on the address of the setting "localserver.host" (unset: every address of the
     * device, so that a phone on the same network reaches it).
     */
    public LocalHttpServer(int port, ChannelUpdateListener channelUpdateListener) {
        super(System.getProperty("localserver.host"), port);
        this.channelUpdateListener = channelUpdateListener;
    }

    // A port counts as free when nothing on localhost accepts a connection on it.
    public static boolean isPortAvailable(int checkPort) {
        try {
            // A successful connect means something is listening, so the port is taken; any failure
            // (refused, timeout, unreachable) reports it as free.
            new Socket("127.0.0.1",checkPort).close();
            return false;
        }
        catch (Throwable e) {
            return true;
        }
    }


    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface inetface = en.nextElement();
                Enumeration<InetAddress> enuIpAddr = inetface.getInetAddresses();
                while (enuIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enuIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.log("Httpd", ex.getMessage());
        }
        return "";
    }

    @Override
    public Response serve(IHTTPSession session) {
        Method method = session.getMethod();
        String uri = session.getUri();
        Map<String, String> headers = session.getHeaders();
        String host = headers.get("host");
        session.getParameters();
        session.getCookies();

        // Only POST /channel changes state; every other request falls straight through to the
        // page.
        if (Method.POST == method && "/channel".equals(uri)) {
            try {
                Map<String, String> params = new HashMap<>();
                // The body must be consumed by parseBody first; the raw body text is then read
                // back through getQueryParameterString.
                session.parseBody(params);
                String body = session.getQueryParameterString().trim();
                List<Channel> channels = ChannelParser.parse(body);
                // A null or empty parse result stores nothing and sends no notification.
                if (channels != null && channels.size() != 0) {
                    for (int i = 0; i < channels.size(); i++) {
                        Channel channel = channels.get(i);
                        AppDataStore.getInstance().addSelfChannel(channel);
                    }
                    channelUpdateListener.onChannelsUpdated();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (hp == null) {
            hp = loadFirstPage();
        }
        // The same page answers a POST too, so the sender sees no success or failure status in the
        // body.
        return newFixedLengthResponse(hp);
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Reads /assets/first.html line by line with the platform default charset; an IOException
     * yields the text "ERROR!!!", which serve then caches like a real page.
     */
    public String loadFirstPage() {
        InputStream is = LocalHttpServer.class.getResourceAsStream("/assets/first.html");
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators and none are re-added, so the page comes back
                // as a single line.
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "ERROR!!!";
        }
        return sb.toString();
    }
}
