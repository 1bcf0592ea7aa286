/*
 * Serves a four-level region lookup: provinces, then the cities of a province, the areas of a city
 * and the towns of an area, with each level fetched by its parent's code. Every method runs one
 * repository query that returns full ProvinceCityAreaTown rows, keeps only the code and name for
 * its own level, and wraps that list in a successful Result. A caller walks the levels in order,
 * passing a code from one answer into the next call; the service keeps no state between calls.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.ProvinceCityAreaTownRepository;
import com.valdanix.platform.crm.dto.ProvinceCityAreaTownDto;
import com.valdanix.platform.crm.model.ProvinceCityAreaTown;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProvinceCityAreaTownService {

    @Autowired
    private ProvinceCityAreaTownRepository provinceCityAreaTownRepository;

    /**
     * Always succeeds. An empty query gives an empty list, and rows keep the order and count the
     * repository returns, because nothing here removes duplicates.
     */
    public Result<List<ProvinceCityAreaTownDto.ProvinceDto>> getAllProvinces() {
        List<ProvinceCityAreaTownDto.ProvinceDto> allProvinces = new ArrayList<>();
        List<ProvinceCityAreaTown> provinceCityAreaTowns = provinceCityAreaTownRepository.findAllProvince();
        for (ProvinceCityAreaTown provinceCityAreaTown : provinceCityAreaTowns) {
            allProvinces.add(new ProvinceCityAreaTownDto.ProvinceDto(provinceCityAreaTown.getProvinceCode(), provinceCityAreaTown.getProvinceName()));
        }
        return Result.newSuccess(allProvinces);
    }

    /**
     * The code is passed straight to the query, so an unknown provinceCode yields a successful
     * empty list rather than a failed Result; the other two lookups behave the same way.
     */
    public Result<List<ProvinceCityAreaTownDto.CityDto>> getAllCitiesByProvince(String provinceCode) {
        List<ProvinceCityAreaTownDto.CityDto> allCitiesByProvince = new ArrayList<>();
        List<ProvinceCityAreaTown> provinceCityAreaTowns = provinceCityAreaTownRepository.findAllCityByProvince(provinceCode);
        for (ProvinceCityAreaTown provinceCityAreaTown : provinceCityAreaTowns) {
            allCitiesByProvince.add(new ProvinceCityAreaTownDto.CityDto(provinceCityAreaTown.getCityCode(), provinceCityAreaTown.getCityName()));
        }
        return Result.newSuccess(allCitiesByProvince);
    }

    public Result<List<ProvinceCityAreaTownDto.AreaDto>> getAllAreasByCity(String cityCode) {
        List<ProvinceCityAreaTownDto.AreaDto> allAreasByCity = new ArrayList<>();
        List<ProvinceCityAreaTown> provinceCityAreaTowns = provinceCityAreaTownRepository.findAllAreaByCity(cityCode);
        for (ProvinceCityAreaTown provinceCityAreaTown : provinceCityAreaTowns) {
            allAreasByCity.add(new ProvinceCityAreaTownDto.AreaDto(provinceCityAreaTown.getAreaCode(), provinceCityAreaTown.getAreaName()));
        }
        return Result.newSuccess(allAreasByCity);
    }

    public Result<List<ProvinceCityAreaTownDto.TownDto>> getAllTownsByArea(String areaCode) {
        List<ProvinceCityAreaTownDto.TownDto> allTownsByArea = new ArrayList<>();
        List<ProvinceCityAreaTown> provinceCityAreaTowns = provinceCityAreaTownRepository.findAllTownByArea(areaCode);
        for (ProvinceCityAreaTown provinceCityAreaTown : provinceCityAreaTowns) {
            allTownsByArea.add(new ProvinceCityAreaTownDto.TownDto(provinceCityAreaTown.getTownCode(), provinceCityAreaTown.getTownName()));
        }
        return Result.newSuccess(allTownsByArea);
    }

}
