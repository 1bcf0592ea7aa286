/*
 * Receives an image upload as a single JSON string parameter, converts it to a Map with fastjson
 * and passes that map to IImageFileService. Success is reported as true, and any exception during
 * parsing or upload becomes a RestResultDto.newFalid result.
 */
package com.valdanix.platform.dis.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.service.IImageFileService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vortex/platform/dis/imageFile")
public class ImageFileController {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IImageFileService imageFileService;

	//////////////////////////////////////////////////////////////////////////////////////////////
	// 业务接口
	//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 上传图片
	 * 
	 * @parm parameters: JSON 格式的上传参数，解析为 Map 后交给服务处理
	 */
	@PostMapping("uploadFileWithBase64")
	public RestResultDto<?> uploadFileWithBase64(
			@RequestParam(required = true, value = "parameters") String parameters) {
		try {
			// Malformed JSON makes parseObject throw, and the catch block answers it. A request
			// without the parameters field is rejected by Spring before this method runs, because
			// the parameter is required.
			Map<String, Object> param = JSON.parseObject(parameters, Map.class);
			imageFileService.uploadFileWithBase64(param);
			return RestResultDto.newSuccess(true);
		} catch (Exception e) {
			String error_msg = "上传文件失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
}
