package com.valdanix.platform.dis.dao;

/**
 * Units can have child units, and countChildren returns how many there are.
 */
public interface IUnitSqlDao {
    /**
     * 计算单位的子单位数量
     * @param id 单位ID
     * @return 子单位数量
     */
    Long countChildren(Long id);
}
