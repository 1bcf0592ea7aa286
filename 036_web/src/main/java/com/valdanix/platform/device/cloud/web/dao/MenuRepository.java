package com.valdanix.platform.device.cloud.web.dao;

import com.valdanix.platform.device.cloud.web.entity.Menu;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The back office's menus.
 */
public interface MenuRepository extends JpaRepository<Menu, String> {
}
