/*
 * Converts listener records between DTO and entity forms, and copies one entity onto another,
 * through one shared ModelMapper set up once in the static block. DTO-to-entity mapping turns the
 * params map into a JSON string, and entity-to-DTO mapping parses it back into a map. Class
 * initialization registers the type maps before any public method can use them.
 */
package com.valdanix.platform.mns.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.entity.Listener;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.modelmapper.AbstractConverter;
import org.modelmapper.Converter;
import org.modelmapper.ModelMapper;

/**
 * @Description: {@link ListenerDto}与{@link Listener}之间的转换
 *      params在实体中以JSON字符串(jsonParams)保存
 */
public class ListenerModelMapper {

    private static final ModelMapper MODEL_MAPPER = new ModelMapper();

    static{
        // The anonymous subclass keeps the generic Map<String, String> type, so fastjson builds a
        // string map rather than a raw JSON object.
        final TypeReference<Map<String, String>> mapTypeReference = new TypeReference<Map<String, String>>() { };

        final Converter<String, Map<String, String>> stringToMapConverter = new AbstractConverter<String, Map<String, String>>() {
            @Override
            protected Map<String, String> convert(final String source) {
                return JSON.parseObject(source, mapTypeReference);
            }
        };

        final Converter<Map<String, String>, String> mapToStringConverter = new AbstractConverter<Map<String, String>, String>() {
            @Override
            protected String convert(final Map<String, String> source) {
                return JSON.toJSONString(source);
            }
        };

        // 创建时间、删除时间和状态不从来源对象覆盖
        MODEL_MAPPER.createTypeMap(ListenerDto.class, Listener.class)
                .addMappings(mapping -> mapping.skip(Listener::setCreatedTime))
                .addMappings(mapping -> mapping.skip(Listener::setDeletedTime))
                .addMappings(mapping -> mapping.skip(Listener::setStatus))
                .addMappings(mapping -> mapping.using(mapToStringConverter).map(ListenerDto::getParams, Listener::setJsonParams))
        ;
        // Nothing is skipped here, so created time, deleted time and status pass to the DTO
        // wherever the property names match.
        MODEL_MAPPER.createTypeMap(Listener.class, ListenerDto.class)
                .addMappings(mapping -> mapping.using(stringToMapConverter).map(Listener::getJsonParams,ListenerDto::setParams))
        ;
        // Used by copy, so those three fields keep whatever values the target already holds.
        MODEL_MAPPER.createTypeMap(Listener.class,Listener.class)
                .addMappings(mapping -> mapping.skip(Listener::setCreatedTime))
                .addMappings(mapping -> mapping.skip(Listener::setDeletedTime))
                .addMappings(mapping -> mapping.skip(Listener::setStatus));
        ;
    }

    /**
     * 将ListenerDto实例转换成Listener实例
     * @param dto
     * @return
     */
    public static Listener dtoToEntity(ListenerDto dto){
        return MODEL_MAPPER.map(dto,Listener.class);
    }

    /**
     * 将Listener实例转换成ListenerDto实例
     * @param entity
     * @return
     */
    public static ListenerDto entityToDto(Listener entity){
        return MODEL_MAPPER.map(entity,ListenerDto.class);
    }

    /**
     * 将List<Listener>类型的实例转换成List<ListenerDto>
     * @param listeners
     * @return
     */
    public static List<ListenerDto> batchEntityToDto(List<Listener> listeners){
        // Produces one DTO per listener, in list order; a null list throws NullPointerException at
        // stream().
        return listeners.stream().map(listener -> MODEL_MAPPER.map(listener,ListenerDto.class)).collect(Collectors.toList());
    }

    public static void copy(Listener source, Listener target){
        // Writes into the existing target in place instead of creating a new instance.
        MODEL_MAPPER.map(source,target);
    }

    /**
     * No type map is registered for Map sources, so ModelMapper matches map keys to the target
     * class's properties by name.
     */
    public static <T> T mapToObject(Map map,Class<T> clzName){
        return MODEL_MAPPER.map(map,clzName);
    }
}
