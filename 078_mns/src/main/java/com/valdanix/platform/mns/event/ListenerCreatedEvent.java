/*
 * Carries a newly created listener across the EventBus to its subscribers.
 */
package com.valdanix.platform.mns.event;

import com.valdanix.platform.mns.dto.ListenerDto;

public class ListenerCreatedEvent{

  private ListenerDto listener;

  public ListenerCreatedEvent(ListenerDto listener) {
    this.listener = listener;
  }

  public ListenerDto getListener() {
    return listener;
  }
}
