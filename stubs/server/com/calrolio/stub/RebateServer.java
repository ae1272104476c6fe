/*
 * Stand-in for the rebate server, which can't be had: on loopback, at the address of the app's
 * kybox_rebate_server setting, it answers every rebate request with the rebate info that it is
 * given, as JSON. The start and the tests that need it start it.
 */
package com.calrolio.stub;

import com.calrolio.rebate.FloatViewRebate;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

public class RebateServer {

	private final HttpServer server;

	public RebateServer(String address, FloatViewRebate.RebateInfo info) throws IOException {
		URL url = new URL(address);
		final byte[] body = new Gson().toJson(info).getBytes("utf-8");
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(url.getPath(), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				System.out.println("RebateServer: " + exchange.getRequestURI());
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
