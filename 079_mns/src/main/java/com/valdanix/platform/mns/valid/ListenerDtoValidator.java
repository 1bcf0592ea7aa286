/*
 * Bean Validation checker for a listener request. It tests fields in a fixed order and stops at
 * the first failure, so exactly one message is reported. Name, tenant id, message type and
 * destination must be present. The destination must suit the transport that the message type
 * selects, and params must hold every key that type requires.
 */
package com.valdanix.platform.mns.valid;

import com.valdanix.platform.mns.common.MessageType;
import com.valdanix.platform.mns.common.SendType;
import com.valdanix.platform.mns.dto.ListenerDto;

import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 发送对象校验类
 */
public class ListenerDtoValidator implements ConstraintValidator<ListenerDtoCheck, ListenerDto> {

    @Override
    public void initialize(ListenerDtoCheck constraintAnnotation) {

    }

    @Override
    public boolean isValid(ListenerDto listener, ConstraintValidatorContext context) {

        // 先关闭默认错误
        context.disableDefaultConstraintViolation();

        // A null request fails here instead of being passed through as valid.
        if (listener == null) {
            context.buildConstraintViolationWithTemplate("请求内容不能为空")
                    .addConstraintViolation();
            return false;
        }
        if (!StringUtils.hasText(listener.getName())) {
            context.buildConstraintViolationWithTemplate("name不能位空")
                    .addConstraintViolation();
            return false;
        }
        if (!StringUtils.hasText(listener.getTenantId())) {
            context.buildConstraintViolationWithTemplate("tenantId不能为空")
                    .addConstraintViolation();
            return false;
        }
        MessageType messageType = listener.getMessageType();
        if (messageType == null) {
            context.buildConstraintViolationWithTemplate("messageType不能为空")
                    .addConstraintViolation();
            return false;
        }
        String destination = listener.getDestination();
        // isEmpty lets a whitespace-only destination through, unlike the hasText checks above, so
        // such a value goes on to the transport check.
        if (StringUtils.isEmpty(destination)) {
            context.buildConstraintViolationWithTemplate("destination不能为空")
                    .addConstraintViolation();
            return false;
        }
        SendType sendType = messageType.sendType();
        boolean valid = sendType.valid(destination);
        if (!valid) {
            // The transport adds its own message; disabling the default again has no further
            // effect because it was already turned off above.
            sendType.withValidateInfo(context);
            return false;
        }
        List<String> keys = messageType.requireMapKeys();
        if (!CollectionUtils.isEmpty(keys)) {
            Map<String, String> params = listener.getParams();
            // Extra keys are allowed. For DSS_FACTOR, a map missing only accessSecret still yields
            // one message naming both keys, as "accessKey,accessSecret".
            if (params == null || !params.keySet().containsAll(keys)) {
                context.buildConstraintViolationWithTemplate(String.format("当消息类型为%s时，参数必须包含%s", messageType, StringUtils.collectionToCommaDelimitedString(keys)))
                        .addConstraintViolation();
                return false;
            }
        }
        return true;
    }
}
