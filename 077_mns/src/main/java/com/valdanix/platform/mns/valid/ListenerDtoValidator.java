/*
 * Bean Validation check for a listener request. The destination must be present and valid for its
 * message type's send type, and params must hold every key that message type requires. Checks run
 * in order and stop at the first failure. Each failure replaces the default violation message with
 * a specific one, except a missing message type.
 */
package com.valdanix.platform.mns.valid;

import com.valdanix.platform.mns.common.MessageType;
import com.valdanix.platform.mns.common.SendType;
import com.valdanix.platform.mns.dto.ListenerDto;

import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.springframework.util.StringUtils;

public class ListenerDtoValidator implements ConstraintValidator<ListenerDtoCheck, ListenerDto> {

    @Override
    public void initialize(ListenerDtoCheck constraintAnnotation) {

    }

    @Override
    public boolean isValid(ListenerDto listener, ConstraintValidatorContext context) {
        // A null listener fails with its own message; disabling the default violation leaves only
        // the custom one reported.
        if (listener == null) {
            context.buildConstraintViolationWithTemplate("请求内容不能为空").addConstraintViolation();
            context.disableDefaultConstraintViolation();
            return false;
        }
        String destination = listener.getDestination();
        if (StringUtils.isEmpty(destination)) {
            context.buildConstraintViolationWithTemplate("destination不能为空").addConstraintViolation();
            context.disableDefaultConstraintViolation();
            return false;
        }
        MessageType messageType = listener.getMessageType();
        // A missing message type fails without adding a custom violation, so the annotation's
        // default message is reported.
        if (messageType == null) {
            return false;
        }
        SendType sendType = messageType.sendType();
        // Destination rules come from the send type tied to the message type, which also supplies
        // the violation text.
        boolean valid = sendType.valid(destination);
        if (!valid) {
            sendType.withValidateInfo(context);
            return false;
        }
        List<String> keys = messageType.requireMapKeys();
        Map<String, String> params = listener.getParams();
        // Extra params are allowed; only missing required keys fail, and an empty required list
        // always passes. For example, required [a, b] with params {a, c} fails, and the message
        // lists "a,b".
        if (!params.keySet().containsAll(keys)) {
            context.buildConstraintViolationWithTemplate(String.format("当消息类型为%s时，参数必须包含%s", messageType, StringUtils.collectionToCommaDelimitedString(keys)))
                    .addConstraintViolation();
            context.disableDefaultConstraintViolation();
            return false;
        }
        return true;
    }
}
