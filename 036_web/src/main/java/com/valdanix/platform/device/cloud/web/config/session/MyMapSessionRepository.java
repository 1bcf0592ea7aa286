/*
 * Keeps sessions in a ConcurrentHashMap. When MustFirstFilter has put an id on the current thread,
 * new sessions are created under that id instead of a random one, so a client's authorization
 * header value names its session.
 */
package com.valdanix.platform.device.cloud.web.config.session;

import java.time.Duration;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.session.MapSession;
import org.springframework.session.MapSessionRepository;

public class MyMapSessionRepository  extends MapSessionRepository{

   private Integer defaultMaxInactiveInterval;

    public MyMapSessionRepository() {
        // The map is shared by all request threads, so it has to be a concurrent map.
        super(new ConcurrentHashMap<>());
    }

    /**
     * The value is read in seconds from the session.expiredTime property.
     */
    @Value("${session.expiredTime}")
    public void setDefaultMaxInactiveInterval(Integer defaultMaxInactiveInterval){
        this.defaultMaxInactiveInterval=defaultMaxInactiveInterval;
    }
    @Override
    public MapSession createSession() {
        if(null==SessionUtil.getCustomsessionid().get()){
            return super.createSession();
        }
        return createSession(SessionUtil.getCustomsessionid().get());
    }

    public MapSession createSession(String id) {
        MapSession result = new MapSession(id);
        // If the property was never injected, the MapSession default inactive interval stays in
        // place.
        if (defaultMaxInactiveInterval != null)
            result.setMaxInactiveInterval(Duration.ofSeconds(defaultMaxInactiveInterval));
        return result;

    }
}
