/*
 * Spring Data repository for Listener entities keyed by a Long id. It supports specification
 * queries and one bulk JPQL update that rewrites a listener's editable columns by id.
 */
package com.valdanix.platform.mns.repository;

import com.valdanix.platform.mns.entity.Listener;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ListenerRepository extends JpaRepository<Listener, Long>, JpaSpecificationExecutor<Listener> {

	@Modifying
	@Query("update Listener l set l.name=:name,l.tenantId=:tenantId,l.jsonParams=:params,l.destination=:destination,l.messageType=:messageType,l.topic=:topic where l.id=:id")
	public void update(@Param("name") String name, @Param("tenantId") String tenantId, @Param("params") String params, @Param("destination") String destination, @Param("messageType") String messageType, @Param("topic") String topic, @Param("id") Long id);
}
