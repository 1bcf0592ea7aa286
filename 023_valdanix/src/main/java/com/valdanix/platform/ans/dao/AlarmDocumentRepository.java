package com.valdanix.platform.ans.dao;

import com.valdanix.platform.ans.entity.AlarmDocument;

import org.springframework.data.elasticsearch.repository.ElasticsearchRepository;

/**
 * 报警数据文档的访问对象
 */
public interface AlarmDocumentRepository extends ElasticsearchRepository<AlarmDocument,Long> {
}
