/*
 * Read-only JDBC queries that select device types and map each row onto DeviceTypeDto by matching
 * column names to bean properties. One query selects types by a status value and the other by a
 * set of tag-type codes. Both bind their input as positional parameters through the injected
 * JdbcTemplate, and both return null rather than an empty list when the input is empty.
 */
package com.valdanix.platform.dis.dao.impl;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dao.IDeviceTypeJdbcDao;
import com.valdanix.platform.dis.dto.DeviceTypeDto;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Repository
public class DeviceTypeJdbcDaoImpl implements IDeviceTypeJdbcDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Returns non-deleted device types that own at least one non-deleted status whose
     * judgment_data equals the argument, ordered by order_index. EXISTS keeps a type with several
     * matching statuses from appearing more than once.
     */
    @Override
    public List<DeviceTypeDto> listByStatus(String statusJudgment) {
        if(StringUtils.isEmpty(statusJudgment)){
            return null;
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" select a.* ");
        sql.append(" from dis_device_type a ");
        sql.append(" where a.is_deleted=0 ");
        sql.append(" and EXISTS (select 1 from dis_device_status b where a.id=b.device_type_id and b.is_deleted=0 and b.judgment_data=?) ");
        sql.append(" ORDER BY a.order_index ");
        List<Object> args = Lists.newArrayList();
        args.add(statusJudgment);
        return jdbcTemplate.query(sql.toString(),args.toArray(),BeanPropertyRowMapper.newInstance(DeviceTypeDto.class));
    }

    @Override
    public List<DeviceTypeDto> getDeviceTypeByTagType(List<String> tagTypeCodes) {
        if(CollectionUtils.isEmpty(tagTypeCodes)){
            return null;
        }
        List<Object> args = Lists.newArrayList();
        String codes = "";
        // Builds one placeholder per code, so three codes give "?,?,?" and every code stays a
        // bound parameter.
        for (int i=0;i<tagTypeCodes.size();i++){
            if(i==0){
                codes+="?";
            }else{
                codes+=",?";
            }
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" select * from dis_device_type t where id in ( ");
        sql.append(" SELECT a.id ");
        sql.append(" from dis_device_type a,dis_device_type_tag_relation b,dis_tag_type c ");
        sql.append(" where a.id=b.device_type_id " );
        sql.append("   and b.tag_type_id=c.id " );
        sql.append("   and c.`code` in ("+codes+") " );
        sql.append("   and a.is_deleted=0 " );
        sql.append("   and b.is_deleted=0 " );
        sql.append("   and c.is_deleted=0 " );
        sql.append(" GROUP BY a.id " );
        // Keeps only types whose count of matched relation rows equals the list size. For codes
        // [A,B] the args become [A,B,2], so a type linked to both gives 2 rows and is kept, while
        // a type linked only to A counts 1 and is dropped. A duplicated code matches only once, so
        // [A,A] asks for a count of 2 and matches nothing.
        sql.append(" HAVING count(1)=?) " );
        args.addAll(tagTypeCodes);
        args.add(tagTypeCodes.size());
        return jdbcTemplate.query(sql.toString(),args.toArray(),BeanPropertyRowMapper.newInstance(DeviceTypeDto.class));
    }
}
