/*
 * Carries a deleted listener across the EventBus to its subscribers.
 */
package com.valdanix.platform.mns.event;

import com.valdanix.platform.mns.dto.ListenerDto;

public class ListenerDeletedEvent {

  private ListenerDto listener;

  public ListenerDeletedEvent(ListenerDto listener) {
    this.listener = listener;
  }

  public ListenerDto getListener() {
    return listener;
  }
}
