/*
 * Caches a DingTalk access token and refreshes it on demand through the gettoken API.
 * getAccessToken is the single entry point: it calls fetchAccessToken when no token is held or the
 * stored expiry is within five minutes. It then records the new token and its expiry instant in
 * shared fields that later calls read.
 */
package com.valdanix.platform.crm.ding;

import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.request.OapiGettokenRequest;
import com.dingtalk.api.response.OapiGettokenResponse;
import com.taobao.api.ApiException;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自动管理的DingTalk accessToken
 */

public class DingAccessToken {

    private static final Logger log = LoggerFactory.getLogger(DingAccessToken.class);

    private String url;

    private String method;

    private String appkey;

    private String appsecret;

    /**
     * Starts at construction time; getAccessToken then keeps it as the millisecond instant at
     * which the current token lapses.
     */
    private Long nextExpiredMillis = System.currentTimeMillis();

    private String accessToken;


    public DingAccessToken(String url, String method, String appkey, String appsecret) {
        this.url = url;
        this.method = method;
        this.appkey = appkey;
        this.appsecret = appsecret;
    }

    public String getAccessToken() {
        Long now = System.currentTimeMillis();

        // The five-minute margin renews early: if expiresIn is 7200 seconds, the token is replaced
        // once the clock reaches about 115 minutes after the last fetch.
        if (accessToken == null || now + TimeUnit.MINUTES.toMillis(5) >= nextExpiredMillis) {
            log.info("Try to get a token");
            synchronized (this) {
                OapiGettokenResponse token = fetchAccessToken();
                if (token == null) {
                    // A failed fetch returns null to this caller and leaves the old token and
                    // expiry as they were.
                    return null;
                }
                //set next expired time
                Long expiresIn = token.getExpiresIn();
                nextExpiredMillis = now + expiresIn * 1000;
                log.info("Next refresh expired about at {}", LocalDateTime.fromDateFields(new Date(nextExpiredMillis)));
                accessToken = token.getAccessToken();
            }
        }

        return accessToken;
    }


    /**
     * 从钉钉服务获取accessToken
     *
     * @return
     */
    private OapiGettokenResponse fetchAccessToken() {
        try {
            DefaultDingTalkClient client = new DefaultDingTalkClient(url + "/gettoken");
            OapiGettokenRequest request = new OapiGettokenRequest();

            request.setAppkey(appkey);
            request.setAppsecret(appsecret);
            request.setHttpMethod(method);
            OapiGettokenResponse response = client.execute(request);
            // An errcode of zero marks success; any other code is logged with its message and
            // yields null, as does an ApiException.
            if (response.getErrcode() == 0) {
                return response;
            }
            log.error("获取钉钉access_token出错: {}", response.getErrmsg());
        } catch (ApiException e) {
            log.error("调用钉钉api接口出错: {}", e);
        }
        return null;
    }

}
