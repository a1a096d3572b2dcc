// Stand-in for the servers this app calls and that can't be had here (the notifications server at
// SERVER_URL and the recitation server at downloads.example): it answers every GET with the file of
// the given folder at the request's URL path, whatever host was asked for. Runs and tests point the
// JVM's proxy settings (http.proxyHost, http.proxyPort) at it, so the addresses in the code stay.
package fileserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/** Serves [folder] on this machine's loopback at [port] (0 picks a free one); returns the server. */
fun serveFolder(folder: File, port: Int): HttpServer {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    server.createContext("/") { exchange ->
        // A proxied request names the whole URL; only its path picks the file.
        val file = File(folder, exchange.requestURI.path.removePrefix("/"))
        if (exchange.requestMethod == "GET" && file.isFile) {
            exchange.sendResponseHeaders(200, file.length())
            exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
        } else {
            exchange.sendResponseHeaders(404, -1)
        }
        exchange.close()
    }
    server.start()
    return server
}

fun main(args: Array<String>) {
    val server = serveFolder(File(args[0]), args.getOrElse(1) { "8099" }.toInt())
    println("Serving ${args[0]} on 127.0.0.1:${server.address.port}")
}
