package com.dalvelia.workflow.service;

import com.dalvelia.platform.base.service.GenericBasicService;

/**
 * 用于处理流程相关的接口
 **/
public interface IProcessService extends GenericBasicService<Object, String>{
        /**
         * 获取流程实例最大的历史任务ID，没有时返回空字符串
         */
        public String getListTaskByDbId(String dbId);
}
