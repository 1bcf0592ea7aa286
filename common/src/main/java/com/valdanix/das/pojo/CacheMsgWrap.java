package com.valdanix.das.pojo;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A device message as DMS publishes it to Kafka: the message and its type name
 * ({"msg":{...},"msgType":"DeviceDataMsg"}), so that fastjson gives back the class that was sent.
 */
@JSONType(deserializer = CacheMsgWrap.Decoder.class)
public class CacheMsgWrap implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, Class<? extends IMsg>> MSG_TYPES = new HashMap<>();

    static {
        MSG_TYPES.put(DeviceMsg.class.getSimpleName(), DeviceMsg.class);
        MSG_TYPES.put(DeviceDataMsg.class.getSimpleName(), DeviceDataMsg.class);
        MSG_TYPES.put(DasConnectionMsg.class.getSimpleName(), DasConnectionMsg.class);
    }

    private final IMsg msg;

    public CacheMsgWrap(IMsg msg) {
        this.msg = msg;
    }

    public IMsg getMsg() {
        return msg;
    }

    /**
     * Simple name of the message's class; only the classes of com.valdanix.das.msg are read back.
     */
    public String getMsgType() {
        return msg == null ? null : msg.getClass().getSimpleName();
    }

    /**
     * fastjson decoder: builds the message class named by msgType and fills it with msg's fields.
     */
    public static class Decoder implements ObjectDeserializer {

        @SuppressWarnings("unchecked")
        @Override
        public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
            JSONObject json = parser.parseObject();
            if (json == null) {
                return null;
            }
            JSONObject msgJson = json.getJSONObject("msg");
            if (msgJson == null) {
                return (T) new CacheMsgWrap(null);
            }
            String msgType = json.getString("msgType");
            Class<? extends IMsg> msgClass = MSG_TYPES.get(msgType);
            if (msgClass == null) {
                throw new JSONException("unknown device message type: " + msgType);
            }
            IMsg msg;
            try {
                msg = msgClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new JSONException("cannot create " + msgClass.getName(), e);
            }
            msg.putAll(msgJson);
            return (T) new CacheMsgWrap(msg);
        }

        @Override
        public int getFastMatchToken() {
            return JSONToken.LBRACE;
        }
    }
}
