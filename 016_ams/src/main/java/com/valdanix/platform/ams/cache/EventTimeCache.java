package com.valdanix.platform.ams.cache;

import com.valdanix.platform.ams.util.ValueUtil;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Keeps one deadline per device, resource and rule in a Redis sorted set named by prefix. The time
 * is stored as the member's score.
 */
@Component
public class EventTimeCache {
	@Autowired
	private RedisTemplate<String, String> redisTemplate;
	
	/**
	 * 缓存事件
	 * @param prefix
	 * @param deviceCode
	 * @param resourceId
	 * @param ruleId
	 * @param endTime
	 */
	public void cacheEvent(String prefix, String deviceCode, Long resourceId, Long ruleId, Long endTime) {
		// Adding a member that already exists replaces its score, so only the latest end time is
		// kept.
		redisTemplate.opsForZSet().add(prefix, ValueUtil.getValue(deviceCode, resourceId, ruleId), endTime);
	}
	
	/**
	 * 删除已缓存的事件
	 * @param prefix
	 * @param deviceCode
	 * @param resourceId
	 * @param ruleId
	 */
	public void deleteCachedEvent(String prefix, String deviceCode, Long resourceId, Long ruleId) {
		redisTemplate.opsForZSet().remove(prefix, ValueUtil.getValue(deviceCode, resourceId, ruleId));
	}
	
	/**
	 * 取得时间段内的事件
	 * @param prefix
	 * @param start
	 * @param end
	 */
	public Set<String> getEvent(String prefix, double start, double end) {
		// Both bounds are inclusive. Returns the members whose stored time falls inside them.
		return redisTemplate.opsForZSet().rangeByScore(prefix, start, end);
	}
	
	/**
	 * 获取事件触发时间
	 * @param prefix
	 * @param deviceCode
	 * @param resourceId
	 * @param ruleId
	 * @return
	 */
	public Long getEventTime(String prefix, String deviceCode, Long resourceId, Long ruleId) {
		// The score comes back as a double and is null when the member is absent.
		Double score = redisTemplate.opsForZSet().score(prefix, ValueUtil.getValue(deviceCode, resourceId, ruleId));
		if (score == null) {
			return null;
		} else {
			return score.longValue();
		}
	}
}
