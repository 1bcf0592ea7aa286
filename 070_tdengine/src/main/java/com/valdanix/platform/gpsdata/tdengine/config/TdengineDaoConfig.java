/*
 * Wires TDengine storage into Spring when any of the save, cold-read or hot-read storage settings
 * names tdengine. Connection fields come from tdengine.datasource and pool tuning from
 * tdengine.datasource.hikari. Both are merged into one HikariCP pool, which feeds a MyBatis
 * session factory loaded with a single mapper XML, plus a session template over that factory. The
 * mapper scan binds the package's mapper interfaces to those named beans. Each DAO bean is added
 * only under its own save or read condition.
 */
package com.valdanix.platform.gpsdata.tdengine.config;

import com.valdanix.platform.gpsdata.tdengine.dao.TdengineOriginalPositionReadDao;
import com.valdanix.platform.gpsdata.tdengine.dao.TdengineReadDao;
import com.valdanix.platform.gpsdata.tdengine.dao.TdengineSaveDao;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Properties;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.jdbc.autoconfigure.DataSourceProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * The class condition is the OR of the three DAO conditions below, so the pool and MyBatis beans
 * exist whenever at least one DAO bean can. The scan names the session beans explicitly, which
 * ties the mappers to this pool and not to any other factory in the context.
 */
@Configuration
@ConditionalOnExpression("'${gps.data.save.storage.database}'.equals('tdengine') or '${gps.data.read.storage.cold.database}'.equals('tdengine') or '${gps.data.read.storage.hot.database}'.equals('tdengine')")
@EnableConfigurationProperties(TdengineSaveProperties.class)
@MapperScan(basePackages = "com.valdanix.platform.gpsdata.tdengine", sqlSessionFactoryRef = TdengineDaoConfig.BEAN_NAME_SQL_SESSION_FACTORY, sqlSessionTemplateRef = TdengineDaoConfig.BEAN_NAME_SQL_SESSION_TEMPLATE)
public class TdengineDaoConfig {

    private static final Logger logger = LoggerFactory.getLogger(TdengineDaoConfig.class);

    /**
     * Shared prefix: url, username, password and driver class bind directly under it, while pool
     * settings bind under its .hikari child.
     */
    private static final String DATA_SOURCE_PROPERTIES_PREFIX = "tdengine.datasource";
    private static final String BEAN_NAME_DATA_SOURCE_PROPERTIES = "tdengineDataSourceProperties";
    private static final String BEAN_NAME_HIKARI_CONFIG = "tdengineHikariConfig";
    public static final String BEAN_NAME_DATA_SOURCE = "tdengineDataSource";
    private static final String MAPPER_LOCATION = "classpath:com/valdanix/platform/gpsdata/tdengine/dao/TdengineGpsMapper.xml";

    /**
     * Registered only when TDengine is the save target, regardless of the read settings.
     */
    @ConditionalOnExpression("'${gps.data.save.storage.database}'.equals('tdengine')")
    @Bean
    public TdengineSaveDao tdengineSaveRepository() {
        return new TdengineSaveDao();
    }

    /**
     * Both read DAOs share this condition, so the cold or the hot read tier naming tdengine
     * creates them together.
     */
    @ConditionalOnExpression("'${gps.data.read.storage.cold.database}'.equals('tdengine') or '${gps.data.read.storage.hot.database}'.equals('tdengine')")
    @Bean
    public TdengineReadDao tdengineReadRepository() {
        return new TdengineReadDao();
    }

    @ConditionalOnExpression("'${gps.data.read.storage.cold.database}'.equals('tdengine') or '${gps.data.read.storage.hot.database}'.equals('tdengine')")
    @Bean
    public TdengineOriginalPositionReadDao tdengineOriginalPositionReadDao() {
        return new TdengineOriginalPositionReadDao();
    }

    // ====================================
    //              start mybatis
    // ====================================

    public static final String BEAN_NAME_SQL_SESSION_FACTORY = "tdengineSqlSessionFactory";
    public static final String BEAN_NAME_SQL_SESSION_TEMPLATE = "tdengineSqlSessionTemplate";

    /**
     * The factory is injected by type; the template gives the scanned mappers Spring-managed,
     * thread-safe sessions over it.
     */
    @Bean(BEAN_NAME_SQL_SESSION_TEMPLATE)
    public SqlSessionTemplate tdengineSqlSessionTemplate(@Autowired SqlSessionFactory sqlSessionFactory) {
        return new SqlSessionTemplate(sqlSessionFactory);
    }

    /**
     * Only TdengineGpsMapper.xml is registered as a mapper location, so every statement behind
     * TdengineGpsMapper must live there; getObject builds the factory immediately.
     */
    @Bean(BEAN_NAME_SQL_SESSION_FACTORY)
    public SqlSessionFactory tdengineSqlSessionFactory(@Qualifier(BEAN_NAME_DATA_SOURCE) HikariDataSource dataSource) throws Exception {
        SqlSessionFactoryBean sqlSessionFactoryBean = new SqlSessionFactoryBean();
        sqlSessionFactoryBean.setDataSource(dataSource);
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        sqlSessionFactoryBean.setMapperLocations(resolver.getResources(MAPPER_LOCATION));
        return sqlSessionFactoryBean.getObject();
    }

    @Bean(BEAN_NAME_DATA_SOURCE)
    public HikariDataSource tdengineDataSource(@Qualifier(BEAN_NAME_DATA_SOURCE_PROPERTIES) DataSourceProperties dataSourceProperties,
                                               @Qualifier(BEAN_NAME_HIKARI_CONFIG) HikariConfig hikariConfig) {
        // These fields are copied onto the HikariConfig already bound from the .hikari prefix, so
        // they replace any url or credentials set there.
        hikariConfig.setJdbcUrl(dataSourceProperties.getUrl());
        hikariConfig.setUsername(dataSourceProperties.getUsername());
        hikariConfig.setPassword(dataSourceProperties.getPassword());
        hikariConfig.setDriverClassName(dataSourceProperties.getDriverClassName());

        // 根据连接方式补充 TDengine 连接属性
        Properties tdengineProperties = getTdengineProperties(hikariConfig.getJdbcUrl());
        hikariConfig.getDataSourceProperties().putAll(tdengineProperties);

        // The constructor validates the config and starts the pool at bean creation.
        HikariDataSource dataSource = new HikariDataSource(hikariConfig);
        // Logs the effective pool size, minimum idle and connection timeout, including Hikari
        // defaults for anything left unset.
        logger.info("tdengineDataSource - HikariCP poolSize:{} minIdle:{} timeout:{}", dataSource.getMaximumPoolSize(), dataSource.getMinimumIdle(), dataSource.getConnectionTimeout());
        return dataSource;
    }

    /**
     * ConfigurationProperties on a bean method binds the prefix onto the returned instance after
     * it is created.
     */
    @ConfigurationProperties(prefix = DATA_SOURCE_PROPERTIES_PREFIX)
    @Bean(BEAN_NAME_DATA_SOURCE_PROPERTIES)
    public DataSourceProperties tdengineDataSourceProperties() {
        return new DataSourceProperties();
    }

    @ConfigurationProperties(prefix = DATA_SOURCE_PROPERTIES_PREFIX + ".hikari")
    @Bean(BEAN_NAME_HIKARI_CONFIG)
    public HikariConfig tdengineHikariConfig() {
        return new HikariConfig();
    }

    // ====================================
    //              end mybatis
    // ====================================

    private Properties getTdengineProperties(String jdbcUrl) {
        Properties connProps = new Properties();
        // REST connections get only the batch-fetch flag. Every other URL, including a blank one,
        // is treated as native and gets charset, locale and timezone.
        if (isRestful(jdbcUrl)) {
            connProps.setProperty("batchfetch", "true");
        } else {
            connProps.setProperty("charset", "UTF-8");
            connProps.setProperty("locale", "en_US.UTF-8");
            connProps.setProperty("timezone", "UTC-8");
        }
        return connProps;
    }

    private boolean isRestful(String url) {
        // The prefix match is case-sensitive, and a blank URL returns false before the prefix is
        // checked.
        return url.trim().length() > 0 && url.startsWith("jdbc:TAOS-RS://");
    }
}
