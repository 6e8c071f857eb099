/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 (nanohttpd)
 * that answers the API services the app calls, computed from its data file stubs/server/data.json
 * (read relative to the project directory), and serves the media the player and the downloads
 * fetch (see Media).
 *
 * API: GET or form POST to "/" with the service name in the field "service" and the other arguments
 * as named fields; the answer is {"ret":200,"data":...,"msg":""}. ret 9999 means no (more) data,
 * any other ret than 200 is an error whose msg is shown to the user.
 *
 * Start: StandInServer.start(port) and stop() (tests), or main with the port (default 8090).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class StandInServer {
    private final NanoHTTPD http;
    private final String url;
    private final Services services;
    private final Media media;

    private StandInServer(int port) throws IOException {
        url = "http://127.0.0.1:" + port + "/";
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
                .replace("{host}", url).replace("{authority}", "127.0.0.1:" + port);
        services = new Services(JSON.parseObject(text), url);
        media = new Media(url);
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return StandInServer.this.serve(session);
            }

            /** Web pages come uncompressed, with their length, as many sites send them. */
            @Override
            protected boolean useGzipWhenAccepted(Response r) {
                return super.useGzipWhenAccepted(r) && !r.getMimeType().startsWith("text/html");
            }
        };
    }

    /** Starts a server on 127.0.0.1:port with fresh state. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return server;
    }

    public void stop() {
        http.stop();
    }

    /** The base URL, "http://127.0.0.1:PORT/": the API host and the root of the media. */
    public String url() {
        return url;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in server on " + server.url());
        Thread.currentThread().join();
    }

    private NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        Map<String, String> body = new HashMap<>();
        try {
            if (session.getMethod() == NanoHTTPD.Method.POST) {
                session.parseBody(body);
            }
            Map<String, String> params = session.getParms();
            if (session.getUri().equals("/")) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8",
                        answer(params).toJSONString());
            }
            return media.serve(session, params, body.get("postData"));
        } catch (IOException | NanoHTTPD.ResponseException | RuntimeException e) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject answer(Map<String, String> params) {
        JSONObject answer = new JSONObject(true);
        try {
            Object data = services.call(params.get("service"), params);
            answer.put("ret", 200);
            answer.put("data", data);
            answer.put("msg", "");
        } catch (Services.Failure f) {
            answer.put("ret", f.ret);
            answer.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            answer.put("ret", 400);
            answer.put("msg", "参数错误：" + e.getMessage());
        }
        return answer;
    }
}
