/*
 * Stand-in for the launch counter server (a game's server is not rebuilt): a small HTTP server on
 * this machine's loopback, port 80, that takes GET /Activation and GET /Launch, counts each, keeps
 * the last query string and answers with the body its caller sets ("1": the second game is
 * available, "0": not). counter.example and launch-counter.example reach it through the setting
 * stubs/hosts, which surefire gives the JVM as -Djdk.net.hosts.file.
 */
package com.fennomex.pewpew;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LaunchCounter {
	public volatile int activations, launches;
	public volatile String lastQuery;
	private final HttpServer server;

	public LaunchCounter(final String answer) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				Log.i("pewpew counter stand-in", exchange.getRequestMethod() + " " + exchange.getRequestURI());
				boolean get = exchange.getRequestMethod().equals("GET");
				if (get && (path.equals("/Activation") || path.equals("/Launch"))) {
					lastQuery = exchange.getRequestURI().getRawQuery();
					if (path.equals("/Activation")) {
						activations++;
					} else {
						launches++;
					}
					byte[] body = answer.getBytes("ASCII");
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		Log.i("pewpew counter stand-in", "listening on " + server.getAddress() + ", answering " + answer);
	}

	public void stop() {
		server.stop(0);
	}
}
