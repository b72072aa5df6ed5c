package com.dalvelia.platform.organization.userinfo.service;

import com.dalvelia.platform.base.service.GenericBasicService;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;

/**
 * 用户详细信息服务
 */
public interface UserInfoService extends GenericBasicService<UserInfo, String> {
}
