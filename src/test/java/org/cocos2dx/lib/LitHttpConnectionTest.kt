/*
 * Drives LitHttpConnection against an OkHttp MockWebServer, checking the requests it sent and
 * counting TokenInvalidEvent posts on the default EventBus through the TokenEvents subscriber.
 * Each test builds connections with connection, which targets a server path, installs a plain
 * OkHttpClient and sets the method. setUp and tearDown pair the server start with shutdown and the
 * subscriber's register with unregister, so counts don't leak between tests.
 */
package org.cocos2dx.lib

import com.jy.common.event.TokenInvalidEvent
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class TokenEvents {
    var count = 0

    @Subscribe
    fun on(e: TokenInvalidEvent) {
        count++
    }
}

@RunWith(RobolectricTestRunner::class)
class LitHttpConnectionTest {
    private val server = MockWebServer()
    private val events = TokenEvents()

    @Before
    fun setUp() {
        server.start()
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(events)
        server.shutdown()
    }

    /**
     * Targets a path on the mock server, with a fresh OkHttpClient and the given method.
     */
    private fun connection(path: String, method: String) =
        LitHttpConnection(server.url(path).toUrl()).apply {
            setOkHttpClient(OkHttpClient())
            requestMethod = method
        }

    @Test
    fun getReturnsCodeContentAndHeadersOnce() {
        server.enqueue(MockResponse().setBody("""{"code":200,"data":"ok"}""").setHeader("X-Game", "v1"))
        val c = connection("/level?id=3", "GET")

        // Read twice while one response is queued, and the server later shows one request, so the
        // code is not fetched again.
        assertEquals(200, c.responseCode)
        assertEquals(200, c.responseCode)
        // Headers come back as name:value lines, each ending in a newline.
        assertTrue(c.responseHeaders.contains("X-Game:v1\n"))
        assertEquals("""{"code":200,"data":"ok"}""", c.responseContent)
        // The body is read once; a second read answers the fallback error JSON.
        assertEquals(0, org.json.JSONObject(c.responseContent).getInt("code"))

        val sent = server.takeRequest()
        assertEquals("GET", sent.method)
        assertEquals("/level?id=3", sent.path)
        // Every request carries a cocos header with this fixed value.
        assertEquals("asdad", sent.getHeader("cocos"))
        assertEquals(1, server.requestCount)
        // A body with code 200 posts no token event.
        assertEquals(0, events.count)
    }

    @Test
    fun postSendsTheJsonAsAForm() {
        server.enqueue(MockResponse().setBody("""{"code":200}"""))
        val c = connection("/save", "POST")

        // The JSON object's fields become form pairs in their order, with the space encoded as %20
        // and true sent as text.
        assertTrue(c.sendRequest("""{"score":12,"name":"a b","ok":true}""".toByteArray()))
        assertEquals(200, c.responseCode)

        val sent = server.takeRequest()
        assertEquals("POST", sent.method)
        assertTrue(sent.getHeader("Content-Type")!!.startsWith("application/x-www-form-urlencoded"))
        assertEquals("score=12&name=a%20b&ok=true", sent.body.readUtf8())
    }

    @Test
    fun aPayloadThatIsNoJsonObjectSendsNothing() {
        val c = connection("/save", "POST")

        // A JSON array is not an object, so sendRequest returns false, no request goes out and the
        // code stays 0.
        assertFalse(c.sendRequest("[1,2]".toByteArray()))
        assertEquals(0, c.responseCode)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun bodyCodesOfAnInvalidTokenPostTheEvent() {
        // Body codes 401, 4014 and 4004 each post one event even under HTTP 200. Each connection
        // reads responseContent.
        for (code in listOf(401, 4014, 4004)) {
            server.enqueue(MockResponse().setBody("""{"code":$code,"message":"登录已失效"}"""))
            val c = connection("/user", "GET")
            assertEquals(200, c.responseCode)
            c.responseContent
        }
        assertEquals(3, events.count)

        // Only the body's code counts: an HTTP 401 with another body, or a body that is no JSON,
        // posts nothing.
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"code":500}"""))
        server.enqueue(MockResponse().setBody("401"))
        // Reading both fields on each connection consumes both queued responses.
        for (i in 0..1) connection("/user", "GET").apply { responseCode; responseContent }
        assertEquals(3, events.count)
    }
}
