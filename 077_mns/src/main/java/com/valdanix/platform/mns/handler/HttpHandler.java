/*
 * Turns an incoming servlet request into a Spring Messaging message. The constructor fixes the
 * expected payload type and fills a converter list, adding JAXB, Jackson and Rome feed converters
 * only when their classes are on the classpath. getMessage reads the body with the first matching
 * converter and maps the HTTP headers into message headers. It then adds the request URL, method
 * and principal under the keys from HttpHeaders.
 */
package com.valdanix.platform.mns.handler;

import com.valdanix.platform.mns.util.MessageBuilderFactory;
import com.valdanix.platform.mns.util.MnsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Source;

import org.apache.log4j.Logger;
import org.springframework.integration.http.support.DefaultHttpHeaderMapper;
import org.springframework.integration.mapping.HeaderMapper;
import org.springframework.integration.support.json.JacksonPresent;
import org.springframework.http.MediaType;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.feed.AtomFeedHttpMessageConverter;
import org.springframework.http.converter.feed.RssChannelHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.converter.xml.Jaxb2RootElementHttpMessageConverter;
import org.springframework.http.converter.xml.SourceHttpMessageConverter;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessagingException;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.util.ClassUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.MultiValueMap;
import org.springframework.util.ObjectUtils;
import org.springframework.web.servlet.HandlerMapping;

public class HttpHandler {

    private static final Logger log = Logger.getLogger(HttpHandler.class);

    /**
     * Checked once at class load; the MnsUtils class loader decides whether JAXB is available, and
     * so whether the XML root-element converter is added.
     */
    private static final boolean jaxb2Present = ClassUtils.isPresent("javax.xml.bind.Binder",
            MnsUtils.class.getClassLoader());
    private static final boolean romeToolsPresent = ClassUtils.isPresent("com.rometools.rome.feed.atom.Feed",
            MnsUtils.class.getClassLoader());
    /**
     * Target type for the body; when it is null, extractRequestBody picks String for text content
     * types and byte[] otherwise.
     */
    private Class<?> requestPayloadType;
    /**
     * Converters that extractRequestBody tries in order; the list starts as a copy of the defaults
     * built in the constructor.
     */
    private List<HttpMessageConverter<?>> messageConverters = new ArrayList<>();
    private final List<HttpMessageConverter<?>> defaultMessageConverters = new ArrayList<>();
    private MessageBuilderFactory messageBuilderFactory;
    /**
     * Maps inbound HTTP headers to message headers; the field is volatile, so a replacement mapper
     * is visible across threads.
     */
    private volatile HeaderMapper<org.springframework.http.HttpHeaders> headerMapper = DefaultHttpHeaderMapper
            .inboundMapper();

    public HttpHandler(Class<?> requestPayloadType) {
        this.requestPayloadType = requestPayloadType;
        // Defaults must be built before they are copied; otherwise the working list stays empty
        // and every read throws MessagingException.
        this.defaultMessageConverters();
        this.messageConverters.addAll(this.defaultMessageConverters);
    }


    /**
     * Order matters because earlier converters win, so byte[], String, Resource and Source readers
     * are tried before the JAXB, JSON and feed readers.
     */
    private void defaultMessageConverters() {
        this.defaultMessageConverters.add(new ByteArrayHttpMessageConverter());
        StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter();
        // Stops this converter from listing every available charset in an Accept-Charset header
        // when it writes.
        stringHttpMessageConverter.setWriteAcceptCharset(false);
        this.defaultMessageConverters.add(stringHttpMessageConverter);
        this.defaultMessageConverters.add(new ResourceHttpMessageConverter());
        SourceHttpMessageConverter<Source> sourceConverter = new SourceHttpMessageConverter();
        this.defaultMessageConverters.add(sourceConverter);
        if(jaxb2Present) {
            this.defaultMessageConverters.add(new Jaxb2RootElementHttpMessageConverter());
            if (log.isDebugEnabled()) {
                log.debug("'Jaxb2RootElementHttpMessageConverter' was added to the 'defaultMessageConverters'.");
            }
        }

        if(JacksonPresent.isJackson2Present()) {
            this.defaultMessageConverters.add(new MappingJackson2HttpMessageConverter());
            if (log.isDebugEnabled()) {
                log.debug("'MappingJackson2HttpMessageConverter' was added to the 'defaultMessageConverters'.");
            }
        }

        if(romeToolsPresent) {
            this.defaultMessageConverters.add(new AtomFeedHttpMessageConverter());
            this.defaultMessageConverters.add(new RssChannelHttpMessageConverter());
            if(log.isDebugEnabled()) {
                log.debug("'AtomFeedHttpMessageConverter' was added to the 'defaultMessageConverters'.");
                log.debug("'RssChannelHttpMessageConverter' was added to the 'defaultMessageConverters'.");
            }
        }

    }




    /*
     * Reads the body with the first converter able to produce the declared requestPayloadType
     * (or String/byte[] when none is declared). A missing Content-Type is treated as
     * application/octet-stream; if no converter fits, a MessagingException is thrown.
     */
    private Object extractRequestBody(ServletServerHttpRequest request) throws IOException {
        MediaType contentType = request.getHeaders().getContentType();
        if (contentType == null) {
            contentType = MediaType.APPLICATION_OCTET_STREAM;
        }
        Class<?> expectedType = requestPayloadType;
        if (expectedType == null) {
            // For example, text/plain yields String, while application/json or the octet-stream
            // default yields byte[].
            expectedType = "text".equals(contentType.getType()) ? String.class : byte[].class;
        }
        for (HttpMessageConverter<?> converter : this.messageConverters) {
            if (converter.canRead(expectedType, contentType)) {
                // The casts are unchecked; canRead has just confirmed that this converter accepts
                // expectedType.
                return ((HttpMessageConverter<Object>) converter).read((Class<Object>) expectedType, request);
            }
        }
        throw new MessagingException("Could not convert request: no suitable HttpMessageConverter " +
                "found for expected type [" + expectedType.getName() + "]" +
                " and content type [" + contentType + "]");
    }

    /**
     * The body is read first, so conversion failures surface as IOException or MessagingException
     * before any header work is done.
     */
    public Message<?> getMessage(HttpServletRequest servletRequest, HttpServletResponse resp) throws IOException {
        MessageBuilder<?>  builder;
        ServletServerHttpRequest request = new ServletServerHttpRequest(servletRequest);
        Object requestBody = extractRequestBody(request);

        Cookie[] requestCookies = servletRequest.getCookies();
        // ObjectUtils.isEmpty covers both the null array that getCookies returns when there are no
        // cookies and an empty array.
        if (!ObjectUtils.isEmpty(requestCookies)) {
            // Keyed by name, so a later cookie with a duplicate name replaces an earlier one.
            Map<String, Cookie> cookies = new HashMap<>(requestCookies.length);
            for (Cookie requestCookie : requestCookies) {
                cookies.put(requestCookie.getName(), requestCookie);
            }
        }


        //map the path to url expression
        Map<String, String>  pathVariables = (Map<String, String> )servletRequest.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
        // This attribute is set by Spring MVC handler mapping; when it is absent it is null, which
        // CollectionUtils.isEmpty treats as empty.
        if (!CollectionUtils.isEmpty(pathVariables)) {
            if (log.isDebugEnabled()) {
                log.debug("Mapped path variables: " + pathVariables);
            }
        }

        Map<String, MultiValueMap<String, String>> matrixVariables =
                (Map<String, MultiValueMap<String, String>>)servletRequest.getAttribute(HandlerMapping.MATRIX_VARIABLES_ATTRIBUTE);
        if (!CollectionUtils.isEmpty(matrixVariables)) {
            if (log.isDebugEnabled()) {
                log.debug("Mapped matrix variables: " + matrixVariables);
            }
        }

        // Only the headers that the inbound mapper accepts end up in this map.
        Map<String,Object> headers =  this.headerMapper.toHeaders(request.getHeaders());
        Object payload = requestBody;
        // If a converter produced a whole Message, its own headers win and the HTTP headers only
        // fill gaps; a plain payload instead takes every mapped header.
        if (payload instanceof Message<?>) {
            builder = getMessageBuilderFactory().fromMessage((Message<?>)payload).copyHeadersIfAbsent(headers);
        }
        else {
            builder = getMessageBuilderFactory().withPayload(payload).copyHeaders(headers);
        }
        // These three headers are set last, so they overwrite any header of the same name from the
        // body message or the mapper; a POST request, for example, gets http_requestMethod set to
        // "POST".
        return builder.setHeader(HttpHeaders.REQUEST_URL, request.getURI().toString())
                .setHeader(HttpHeaders.REQUEST_METHOD, request.getMethod().toString())
                .setHeader(HttpHeaders.USER_PRINCIPAL, servletRequest.getUserPrincipal())
                .build();

    }

    /**
     * The factory is created lazily on first use and then reused for every later message.
     */
    private MessageBuilderFactory getMessageBuilderFactory() {
        if (messageBuilderFactory == null) {
            messageBuilderFactory = new MessageBuilderFactory();
        }
        return this.messageBuilderFactory;
    }

}
