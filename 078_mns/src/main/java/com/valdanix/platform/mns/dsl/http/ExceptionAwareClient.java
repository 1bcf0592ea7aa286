/*
 * Sends HTTP requests through one minimal HttpClient per URI and counts failures per URI. A
 * failure is an IOException, a client-cache load error, or a status of 300 or above. Once a URI
 * has MAX_ERROR_COUNT failures, execute skips it and returns null. It keeps skipping until the
 * counter entry expires. Both caches evict entries that have not been used for an hour.
 */
package com.valdanix.platform.mns.dsl.http;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrap around {@link CloseableHttpClient} and records the number of http request errors. No more requests
 * will be sent again if one specific URI triggers too many errors.
 */
public class ExceptionAwareClient {

  private static final Logger log = LoggerFactory.getLogger(ExceptionAwareClient.class);

  private static final int MAX_ERROR_COUNT = 10;// 失败请求限制次数，超过次数后，将直接返回
  private static final int EXPIRE_UNIT_SPAN = 1;// 缓存1小时
  private static final TimeUnit EXPIRE_UNIT = TimeUnit.HOURS;

  /**
   * Clients are created on first use of a URI by the loader below.
   */
  private LoadingCache<URI, CloseableHttpClient> clientCache;
  /**
   * Counters are bumped in place, so the write time stays that of the first failure.
   */
  private Cache<URI, AtomicInteger> counterCache;

  public ExceptionAwareClient() {
    clientCache = CacheBuilder.newBuilder()
        .expireAfterAccess(EXPIRE_UNIT_SPAN, EXPIRE_UNIT)
        .build(new CacheLoader<URI, CloseableHttpClient>() {
          @Override
          public CloseableHttpClient load(URI key) {
            return HttpClients.createMinimal();
          }
        });

    // With both expiries set, a counter expires one hour after it was inserted, even if it is read
    // constantly. For example, failures 1 to 10 within minutes block the URI until one hour after
    // failure 1.
    counterCache = CacheBuilder.newBuilder().expireAfterAccess(EXPIRE_UNIT_SPAN, EXPIRE_UNIT)
        .expireAfterWrite(EXPIRE_UNIT_SPAN, EXPIRE_UNIT).build();
  }

  /**
   * Execute http request and return http response.
   *
   * @param request
   *            http request
   * @return http response or null if the same request over 10 times failed or exception occurs
   */
  public CloseableHttpResponse execute(HttpUriRequest request) {
    URI uri = request.getURI();
    // The counter is read once. Concurrent failures can push it past the limit before this check
    // sees it.
    AtomicInteger count = counterCache.getIfPresent(uri);

    try {
      if (count == null || count.get() < MAX_ERROR_COUNT) {
        CloseableHttpClient client = clientCache.get(uri);
        CloseableHttpResponse response = client.execute(request);
        StatusLine statusLine = response.getStatusLine();
        // Responses with status 300 or above count as failures, but they are still returned to the
        // caller.
        if (statusLine.getStatusCode() >= 300) {
          incrementAbnormalRequest(uri);
        }

        return response;
      } else {
        log.warn("More than {} times error occurs when request uri [{}], ignore this request", MAX_ERROR_COUNT, uri);
      }
    } catch (ExecutionException | IOException e) {
      e.printStackTrace();
      incrementAbnormalRequest(uri);
    }

    return null;
  }

  private void incrementAbnormalRequest(URI uri) {
    // putIfAbsent returns null when it inserts the initial 1. Otherwise it returns the existing
    // counter, which is then incremented.
    AtomicInteger count = counterCache.asMap().putIfAbsent(uri, new AtomicInteger(1));
    if (count != null) {
      count.incrementAndGet();
    }
  }
}
