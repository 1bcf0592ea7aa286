/*
 * Sends one HTTP call and returns the response body as text: GET carries the parameters as URL
 * template variables, and any other method string posts them as a JSON body.
 */
package com.valdanix.platform.dis.util;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

public class RestTemplateUtil {

    public final static String METHOD_POST = "POST";
    public final static String METHOD_GET = "GET";

    /**
     * GET 时参数作为 URL 模板变量拼接，其它方法以 JSON 请求体 POST
     */
    public static String callRest(String URL, String method, Map<String, Object> parameters) {
        StringHttpMessageConverter stringConverter = new StringHttpMessageConverter(Charset.forName("UTF-8"));
        // A new RestTemplate is built on every call, with a UTF-8 string converter added to the
        // defaults.
        RestTemplate rest = new RestTemplateBuilder().additionalMessageConverters(stringConverter).build();

        if (RestTemplateUtil.METHOD_GET.equals(method)) {
            if (null != parameters && !parameters.isEmpty()) {
                List<String> params = Lists.newArrayList();
                // Each non-null value becomes key={key}, e.g. tenantId and codes give
                // ?tenantId={tenantId}&codes={codes}, which getForObject fills and encodes from
                // the same map; if every value is null, the URL ends in a bare ?.
                for (String key : parameters.keySet()) {
                    if (null == parameters.get(key)) {
                        continue;
                    }
                    params.add(key + "={" + key + "}");
                }
                URL = URL + "?" + StringUtils.collectionToDelimitedString(params, "&");
            }
            // GET bodies are returned as read, without the re-decoding applied to POST replies.
            return rest.getForObject(URL, String.class, parameters);
        }
        HttpEntity<String> formEntity = getPostRequest(parameters);
        ResponseEntity<String> responseEntity = rest.postForEntity(URL, formEntity, String.class);
        String result = responseEntity.getBody();
        try {
            // 响应体按 ISO-8859-1 读取，重新按 UTF-8 解码
            result = new String(result.getBytes("iso-8859-1"), "utf-8");
        } catch (Exception e) {
            // On failure, including a null body, the stack trace is printed and the body is
            // returned undecoded, so a null body stays null.
            e.printStackTrace();
        }

        return result;
    }

    private static HttpEntity<String> getPostRequest(Map<String, Object> parameters) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<String> formEntity = new HttpEntity<String>(JSON.toJSONString(parameters), headers);
        return formEntity;
    }

}
