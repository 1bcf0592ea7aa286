package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.ProvinceCityAreaTown;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * 省市县乡镇
 */
@Repository
public interface ProvinceCityAreaTownRepository extends BaseRepository<ProvinceCityAreaTown, Long>{

    /**
     * 所有省份
     *
     * @return
     */
    @Query(value = "select * from province_city_area_town group by province_code", nativeQuery = true)
    List<ProvinceCityAreaTown> findAllProvince();

    /**
     * 根据省份所有市
     *
     * @param provinceCode
     * @return
     */
    @Query(value = "select * from province_city_area_town where province_code = ?1 group by city_code", nativeQuery = true)
    List<ProvinceCityAreaTown> findAllCityByProvince(String provinceCode);

    /**
     * 根据市所有县/区
     *
     * @param cityCode
     * @return
     */
    @Query(value = "select * from province_city_area_town where city_code = ?1 group by area_code", nativeQuery = true)
    List<ProvinceCityAreaTown> findAllAreaByCity(String cityCode);

    /**
     * 根据区县所有镇
     *
     * @param areaCode
     * @return
     */
    @Query(value = "select * from province_city_area_town where area_code = ?1 group by town_code", nativeQuery = true)
    List<ProvinceCityAreaTown> findAllTownByArea(String areaCode);

}
