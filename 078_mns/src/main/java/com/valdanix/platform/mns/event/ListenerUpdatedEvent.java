/*
 * Carries an updated listener across the EventBus to its subscribers.
 */
package com.valdanix.platform.mns.event;

import com.valdanix.platform.mns.dto.ListenerDto;

public class ListenerUpdatedEvent {

  private ListenerDto listener;

  public ListenerUpdatedEvent(ListenerDto listener) {
    this.listener = listener;
  }

  public ListenerDto getListener() {
    return listener;
  }
}
