package com.valdanix.platform.device.cloud.web.dao;

import com.valdanix.platform.device.cloud.web.entity.Button;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The back office's buttons.
 */
public interface ButtonRepository extends JpaRepository<Button, String> {
}
