package com.dalvelia.platform.permission.user.service;

import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.permission.user.domain.User;

/**
 * 用户服务实现
 */
public class UserServiceImpl extends GenericServiceTemplate<User, String> implements UserService {
}
