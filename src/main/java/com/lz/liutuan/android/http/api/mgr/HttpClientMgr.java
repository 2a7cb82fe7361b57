/*
 * Sends JSON requests over one shared Apache HttpClient. post encodes the Gson form of an object
 * in Base64 and decodes the reply, while get appends path segments and returns the reply text
 * unchanged. Both read the whole body as UTF-8 and abort the request in a finally block, so its
 * connection is released even when reading fails. Both throw NotReceiveException when no text was
 * read.
 */
package com.lz.liutuan.android.http.api.mgr;

import android.util.Log;

import com.lz.liutuan.android.http.api.exception.NotReceiveException;
import com.lz.liutuan.android.http.api.util.GsonUtil;
import com.lz.liutuan.android.utils.Base64Coder;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClientMgr {
    /**
     * Created when the class loads, so every caller shares one client and its connection pool.
     */
    private static HttpClientMgr ourInstance = new HttpClientMgr();

    public static HttpClientMgr getInstance() {
        return ourInstance;
    }

    private DefaultHttpClient client;
    private HttpClientMgr() {
        // Built only to borrow its default parameters and scheme registry for the pooled client
        // below.
        DefaultHttpClient base = new DefaultHttpClient();
        // Requests run on several threads at once, so the client shares a thread-safe connection manager.
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(base.getParams(),
                base.getConnectionManager().getSchemeRegistry()), base.getParams());
        client.addRequestInterceptor(new HttpRequestInterceptor() {
            public void process(
                    final HttpRequest request,
                    final HttpContext context) throws HttpException, IOException {
            }
        });
        // Apache HttpClient parameter names: setting up a connection is capped at 6000 ms, and
        // each wait for data on the socket at 30000 ms.
        client.getParams().setParameter("http.connection.timeout", 6000);
        client.getParams().setParameter("http.socket.timeout", 30000);
    
    
    }
    
    private DefaultHttpClient getHttpClient() {
        return client;
    }
    
    /**
     * obj may be any object Gson can serialize. The Content-Type header says JSON, but the body
     * actually sent is the Base64 text of that JSON.
     */
    public String post(String url, Object obj) throws Exception {
        HttpClient httpclient = getHttpClient();
        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("Content-Type", "application/json");
        httpPost.setHeader("Accept", "application/json");
    
        String json = GsonUtil.toJson(obj);
        Log.e("ffffffffff", "request json = " + json);
    
        // 请求体以 Base64 编码发送,响应同样需要解码
        json = Base64Coder.encodeString(json);
    
        StringEntity param = new StringEntity(json, "UTF-8");
        httpPost.setEntity(param);
    
        String result = null;
        try {
            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity, "UTF-8");
            // The reply is decoded from Base64 before it is logged and returned, matching the
            // encoding applied to the request.
            result = Base64Coder.decodeString(result);
            Log.e("ffffffffff","request result = " + result);
            entity.consumeContent();
        } finally {
            // Runs after success too; by then the body is already in result, so aborting only
            // releases the connection.
            httpPost.abort();
        }
    
        // Any exception from execute or from reading the body propagates unchanged. This check
        // covers a reply that produced no text.
        if (result == null) {
            throw new NotReceiveException("no message come");
        }
    
        return result;
    }
    
    /**
     * Each param is appended unencoded as its own path segment, in order. For example, a url
     * ending in /deal with params 12 and 3 becomes /deal/12/3, and with no params the url is used
     * as given.
     */
    public String get(String url, String ...params) throws Exception {
        HttpClient httpclient = getHttpClient();
    
        for(String param : params) {
            url += "/" + param;
        }
    
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("Content-Type", "application/json");
        httpGet.setHeader("Accept", "application/json");
        String result = null;
        try {
            HttpResponse response = httpclient.execute(httpGet);
            // Strips cookie headers from this response object before the body is read. Unlike
            // post, the reply body is not Base64 decoded.
            response.removeHeaders("Set-Cookie");
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity, "UTF-8");
            entity.consumeContent();
        } finally {
            httpGet.abort();
        }
        if (result == null) {
            throw new NotReceiveException("no message come");
        }
        return result;
    }
}
