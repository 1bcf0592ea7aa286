package com.valdanix.platform.ans.service;

/**
 * Chooses the store that findOne reads from.
 */
public enum RepositorySource {
    /**
     * The alarms is stored on Elasticsearch
     */
    Elasticsearch,
    /**
     * The alarms is stored on Database
     */
    Database
}
