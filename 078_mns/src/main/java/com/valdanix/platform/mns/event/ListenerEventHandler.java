/*
 * Bridges listener events on the shared Guava EventBus to every registered MNS service. The
 * handler subscribes itself while it is constructed. Each event type is routed to the matching
 * add, remove or update call on each service from MnsServiceRegistry. Guava's EventBus runs these
 * calls on the posting thread.
 */
package com.valdanix.platform.mns.event;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.service.MnsServiceRegistry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ListenerEventHandler {

  private EventBus eventBus;

  @Autowired
  public ListenerEventHandler(EventBus eventBus) {
    this.eventBus = eventBus;
    // Registering here, before Spring finishes wiring, means events posted later reach this bean
    // without any further setup.
    this.eventBus.register(this);
  }

  @Subscribe
  public void onDeleted(ListenerDeletedEvent event) {
    MnsServiceRegistry.services().forEach(service -> service.removeListener(event.getListener()));
  }

  @Subscribe
  public void onCreated(ListenerCreatedEvent event) {
    MnsServiceRegistry.services().forEach(service -> service.addListener(event.getListener()));
  }

  @Subscribe
  public void onUpdated(ListenerUpdatedEvent event) {
    MnsServiceRegistry.services().forEach(service -> {
      ListenerDto listener = event.getListener();
      service.updateListener(listener);
    });
  }
}
