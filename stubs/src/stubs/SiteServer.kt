// Stand-in for the two scraped sites (www.gachaa.com, www.anime-sugoi.com): serves the files under
// root as <root>/<host>/<decoded path> (index.html for a folder, 404 otherwise) over https on port
// 443 and http on port 80 of this machine. The JVM's hosts file (stubs/hosts) points both names
// here; the certificate is the key store named by the system property "sites.keystore".
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class SiteServer(private val root: File) {

    private val https = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0)

    fun start(): SiteServer {
        val password = "changeit".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("sites.keystore")).use { keyStore.load(it, password) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, password)
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(keys.keyManagers, null, null)
        https.httpsConfigurator = HttpsConfigurator(ssl)
        for (server in listOf(https, http)) {
            server.createContext("/") { serve(it) }
            server.start()
        }
        return this
    }

    fun stop() {
        https.stop(0)
        http.stop(0)
    }

    private fun serve(exchange: HttpExchange) {
        val host = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')
        var file = File(File(root, host), exchange.requestURI.path)
        if (file.isDirectory) file = File(file, "index.html")
        if (file.isFile && file.canonicalPath.startsWith(root.canonicalPath)) {
            val body = file.readBytes()
            val type = if (file.name.endsWith(".html")) "text/html; charset=utf-8" else "application/octet-stream"
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        } else {
            exchange.sendResponseHeaders(404, -1)
        }
        exchange.close()
    }
}
