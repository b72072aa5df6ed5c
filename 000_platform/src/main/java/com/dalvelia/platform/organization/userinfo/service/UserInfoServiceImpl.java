package com.dalvelia.platform.organization.userinfo.service;

import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;

/**
 * 用户详细信息服务实现
 */
public class UserInfoServiceImpl extends GenericServiceTemplate<UserInfo, String> implements UserInfoService {
}
