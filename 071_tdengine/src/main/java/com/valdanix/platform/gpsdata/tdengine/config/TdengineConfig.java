/*
 * Builds a separate MyBatis stack for TDengine, and only when
 * gps.data.storage.databases.tdengine.enabled evaluates to true. Properties bound under
 * tdengine.datasource build a Hikari pool. That pool backs a SqlSessionFactory that loads one
 * mapper XML, and the factory backs a SqlSessionTemplate. The @MapperScan attaches the mapper
 * interfaces in the tdengine package to these named factory and template beans, so they do not use
 * any other data source. It also registers TdengineRepository as a bean, which lets its @Autowired
 * mapper field be injected.
 */
package com.valdanix.platform.gpsdata.tdengine.config;

import com.valdanix.platform.gpsdata.tdengine.dao.TdengineRepository;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Properties;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * With the default of false, the whole configuration, including the repository bean, is skipped
 * when the property is unset.
 */
@ConditionalOnExpression("${gps.data.storage.databases.tdengine.enabled:false}")
@Configuration
@MapperScan(basePackages = "com.valdanix.platform.gpsdata.tdengine", sqlSessionFactoryRef = TdengineConfig.BEAN_NAME_SQL_SESSION_FACTORY, 
    sqlSessionTemplateRef = TdengineConfig.BEAN_NAME_SQL_SESSION_TEMPLATE)
public class TdengineConfig {

    public static final String BEAN_NAME_SQL_SESSION_FACTORY = "tdengineSqlSessionFactory";
    public static final String BEAN_NAME_SQL_SESSION_TEMPLATE = "tdengineSqlSessionTemplate";
    /**
     * This is a single fixed path with no wildcard, so any other mapper XML in the package is not
     * loaded by this factory.
     */
    private static final String MAPPER_LOCATION = "classpath:com/valdanix/platform/gpsdata/tdengine/dao/TdengineGpsMapper.xml";
    private static final String DATA_SOURCE_PROPERTIES_PREFIX = "tdengine.datasource";
    private static final String BEAN_NAME_DATA_SOURCE_PROPERTIES = "tdengineDataSourceProperties";
    public static final String BEAN_NAME_DATA_SOURCE = "tdengineDataSource";
    
    @Bean
    public TdengineRepository tdengineRepository() {
        return new TdengineRepository();
    }

    /**
     * SqlSessionFactory
     *
     * @param dataSource
     *        the data source
     * @return sessionFactoryBean
     */
    @Bean(BEAN_NAME_SQL_SESSION_FACTORY)
    public SqlSessionFactory tdengineSqlSessionFactory(
            @Qualifier(BEAN_NAME_DATA_SOURCE) HikariDataSource dataSource)
            throws Exception {
        final SqlSessionFactoryBean sqlSessionFactoryBean = new SqlSessionFactoryBean();
        sqlSessionFactoryBean.setDataSource(dataSource);
        // The pattern resolver accepts classpath patterns, but with the fixed location above it
        // yields exactly that one resource.
        sqlSessionFactoryBean.setMapperLocations(new PathMatchingResourcePatternResolver()
                .getResources(MAPPER_LOCATION));

        // getObject builds the factory right away, so a broken mapper XML fails while this bean is
        // being created.
        return sqlSessionFactoryBean.getObject();
    }

    /**
     * SqlSessionTemplate
     *
     * @param sqlSessionFactory
     *        the sql session factory
     * @return the sql session template
     */
    @Bean(BEAN_NAME_SQL_SESSION_TEMPLATE)
    public SqlSessionTemplate tdengineSqlSessionTemplate(@Autowired SqlSessionFactory sqlSessionFactory) {
        return new SqlSessionTemplate(sqlSessionFactory);
    }

    /**
     * data source properties.
     *
     * @return the data source properties
     */
    @Bean(BEAN_NAME_DATA_SOURCE_PROPERTIES)
    @ConfigurationProperties(DATA_SOURCE_PROPERTIES_PREFIX)
    public DataSourceProperties tdengineDataSourceProperties() {
        // Holds url, username, password and driver settings bound from tdengine.datasource.*, kept
        // apart from any default DataSourceProperties.
        return new DataSourceProperties();
    }

    /**
     * data source.
     *
     * @param dataSourceProperties the data source properties
     * @return the tdengine data source
     */
    @Bean(BEAN_NAME_DATA_SOURCE)
    @ConfigurationProperties(DATA_SOURCE_PROPERTIES_PREFIX + ".hikari")
    public HikariDataSource tdengineDataSource(
        @Qualifier(BEAN_NAME_DATA_SOURCE_PROPERTIES) final DataSourceProperties dataSourceProperties) {

        // The builder takes the connection settings from the properties bean. The
        // @ConfigurationProperties on this method then binds tdengine.datasource.hikari.* pool
        // settings onto the returned instance.
        final HikariDataSource dataSource =
            (HikariDataSource) dataSourceProperties.initializeDataSourceBuilder().type(HikariDataSource.class).build();
        configDatasource(dataSource);
        return dataSource;
    }

    private void configDatasource(final HikariDataSource dataSource) {
		Properties connProps = new Properties();
		if (isRestful(dataSource.getJdbcUrl())) {
			// 使用JNI建立jdbc连接时，batchfetch这个参数没作用
			connProps.setProperty("batchfetch", "true");
		} else {
			connProps.setProperty("charset", "UTF-8");
			connProps.setProperty("locale", "en_US.UTF-8");
			connProps.setProperty("timezone", "UTC-8");
		}
		// Replaces the pool's driver property set with the one built here.
		dataSource.setDataSourceProperties(connProps);
    }
    
    public boolean isRestful(String url) {
    	return url.trim().length() > 0 && url.startsWith("jdbc:TAOS-RS://");
    }
}
