/*
 * Exposes four HTTP endpoints under /mns, each taking the incoming request a different way:
 * checking its signature, turning it into a messaging Message, echoing the raw body, or binding
 * JSON into FactorsData and serializing it again. The two helper fields are created once with the
 * controller and shared by every request it handles.
 */
package com.valdanix.platform.mns.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.mns.common.MnsConstants;
import com.valdanix.platform.mns.handler.HttpHandler;
import com.valdanix.platform.mns.util.RequestSignVerification;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.messaging.Message;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

@RestController
@RequestMapping("/mns")
public class MnsController {

    /**
     * Built for FactorsData, the same type message4 binds from JSON, and reused across requests.
     */
    private HttpHandler httpHandler = new HttpHandler(FactorsData.class);

    /**
     * Built once with the credential constant from MnsConstants, so every /message call is checked
     * against that same value.
     */
    private RequestSignVerification verification = new RequestSignVerification(MnsConstants.FAKE_CREDENTIAL);

    @RequestMapping(value = "/message")
    @ResponseBody
    public String message(HttpServletRequest request) {
        boolean verify = verification.verifyFrom(request);
        // Yields the text "true" or "false"; the outer String.valueOf hands that string back as it
        // is.
        return String.valueOf(Boolean.toString(verify));
    }

    @RequestMapping(value = "/message2")
    @ResponseBody
    public Message<?> message2(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Message<?> message = httpHandler.getMessage(request, response);
        System.out.println(message);
        return message;
    }

    @RequestMapping(value = "/message3")
    @ResponseBody
    public String message3(HttpServletRequest request, HttpServletResponse response) throws IOException {
        ServletInputStream inputStream = request.getInputStream();
        // The whole body is read as UTF-8 here, which consumes the servlet input stream for this
        // request.
        String contents = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        System.out.println("<<<< M3 <<<< " + contents);
        // Escaped before echoing, so a body of "<b>" comes back as "&lt;b&gt;".
        return HtmlUtils.htmlEscape(contents);
    }

    @RequestMapping(value = "/message4")
    @ResponseBody
    public String message4(@RequestBody FactorsData data) throws IOException {
        // The reply comes from fastjson's view of the bound object, so with default settings any
        // field left null is dropped rather than echoed as null.
        String value = JSON.toJSONString(data);
        System.out.println(value);
        return value;
    }
}
