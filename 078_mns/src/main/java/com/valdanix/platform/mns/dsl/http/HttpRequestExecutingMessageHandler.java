/*
 * Spring Integration handler that builds a VtxHttpRequest for each message, to the fixed URI, with
 * the payload as body and the listener's credential. After complete(), it copies the request's
 * URI, headers and body onto an Apache HttpPost and sends it through ExceptionAwareClient. The
 * answer is logged, at warn for status 300 and above. Its body becomes the reply unless
 * expectReply is off. A null response gives no reply, and an IOException while reading the answer
 * becomes a MessageHandlingException.
 */
package com.valdanix.platform.mns.dsl.http;

import com.alibaba.fastjson.JSON;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.credential.VtxDefaultCredential;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.integration.handler.AbstractReplyProducingMessageHandler;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHandlingException;

/**
 * Posts each message's payload (as JSON) to one URI, signed with the listener's credential
 * (Content-MD5 and X-Vtx-Auth), through {@link ExceptionAwareClient}.
 */
public class HttpRequestExecutingMessageHandler extends AbstractReplyProducingMessageHandler {

    private static final Logger log = LoggerFactory.getLogger(HttpRequestExecutingMessageHandler.class);

    private final URI uri;

    private final VtxDefaultCredential credential;

    private final ExceptionAwareClient client = new ExceptionAwareClient();

    /**
     * True by default, so the answer body goes on as the reply unless this is turned off.
     */
    private boolean expectReply = true;

    public HttpRequestExecutingMessageHandler(String uri, VtxDefaultCredential credential) {
        // URI.create throws IllegalArgumentException on a malformed string, so a bad destination
        // fails when the handler is built, not at the first message.
        this.uri = URI.create(uri);
        this.credential = credential;
    }

    /**
     * Whether the answer's body is sent on as the reply; when false the answer is only logged.
     */
    public void setExpectReply(boolean expectReply) {
        this.expectReply = expectReply;
    }

    @Override
    protected Object handleRequestMessage(Message<?> requestMessage) {
        // complete() runs before the headers and content are read below, so the post carries the
        // headers as complete() left them.
        VtxHttpRequest request = new VtxHttpRequest()
                .withUri(uri)
                .withHttpMethod(HttpMethodName.POST)
                .withContent(content(requestMessage.getPayload()))
                .withCredential(credential)
                .complete();
        HttpPost post = new HttpPost(request.getUri());
        // setHeader replaces an earlier value of the same name, so each header name is sent once.
        request.getHeaders().forEach(post::setHeader);
        if (request.getContent() != null) {
            post.setEntity(new ByteArrayEntity(request.getContent()));
        }
        // try-with-resources closes the response once its body has been read.
        try (CloseableHttpResponse response = client.execute(post)) {
            // A null response is taken as not sent or failed: it is logged, and the message yields
            // no reply.
            if (response == null) {
                log.warn("POST {} was not sent or failed", request.getUri());
                return null;
            }
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            String body = entity == null ? null : EntityUtils.toString(entity, StandardCharsets.UTF_8);
            if (status >= 300) {
                log.warn("POST {} answered {}: {}", request.getUri(), status, body);
            } else {
                log.info("POST {} answered {}: {}", request.getUri(), status, body);
            }
            // A non-2xx answer still yields its body as the reply; the status only sets the log
            // level above.
            return expectReply ? body : null;
        } catch (IOException e) {
            throw new MessageHandlingException(requestMessage, "Cannot read the answer of POST " + request.getUri(), e);
        }
    }

    /**
     * byte[] goes as it is and a String as its UTF-8 bytes; anything else is turned into JSON by
     * fastjson first, so a map {a=1} is sent as {"a":1}.
     */
    private static byte[] content(Object payload) {
        if (payload instanceof byte[]) {
            return (byte[]) payload;
        }
        String text = payload instanceof String ? (String) payload : JSON.toJSONString(payload);
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
