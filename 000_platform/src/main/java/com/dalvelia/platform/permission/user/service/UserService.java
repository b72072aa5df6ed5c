package com.dalvelia.platform.permission.user.service;

import com.dalvelia.platform.base.service.GenericBasicService;
import com.dalvelia.platform.permission.user.domain.User;

/**
 * 用户服务
 */
public interface UserService extends GenericBasicService<User, String> {
}
