package com.valdanix.cloud.file.ui.service;

import com.valdanix.cloud.file.ui.support.ApplicationFileResource;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.cloud.openfeign.support.ResponseEntityDecoder;
import org.springframework.cloud.openfeign.support.SpringDecoder;
import org.springframework.context.annotation.Bean;

import feign.codec.Decoder;
import feign.optionals.OptionalDecoder;

/**
 * Feign settings of the file client only (deliberately not a @Configuration, so the component scan
 * does not apply it to every client): file replies become ApplicationFileResource, the rest JSON.
 */
public class FileFeignConfiguration {

    @Bean
    public Decoder fileFeignDecoder(ObjectFactory<HttpMessageConverters> messageConverters) {
        Decoder json = new OptionalDecoder(new ResponseEntityDecoder(new SpringDecoder(messageConverters)));
        return (response, type) -> ApplicationFileResource.class.equals(type)
                ? ApplicationFileResource.of(response) : json.decode(response, type);
    }
}
