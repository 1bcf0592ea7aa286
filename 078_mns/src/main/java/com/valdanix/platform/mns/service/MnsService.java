/*
 * Operations that attach, detach or rebuild the message routing for one listener.
 */
package com.valdanix.platform.mns.service;

import com.valdanix.platform.mns.dto.ListenerDto;

public interface MnsService {

	void addListener(ListenerDto listener);

	void removeListener(ListenerDto listener);

	void updateListener(ListenerDto listener);
}
