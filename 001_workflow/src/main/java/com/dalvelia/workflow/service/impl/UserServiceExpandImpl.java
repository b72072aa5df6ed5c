/*
 * Adds a paged HQL user lookup to the user service, passing the query text, currentPage, totalRow
 * and bound values unchanged to the ORM persistence layer.
 */
package com.dalvelia.workflow.service.impl;

import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.platform.permission.user.service.UserService;
import com.dalvelia.platform.permission.user.service.UserServiceImpl;

import java.util.List;

public class UserServiceExpandImpl extends UserServiceImpl implements UserService {

    public List<User> getList(String hql, int currentPage, int totalRow, List<Object> values) {
        return this.getPersistProxy().getOrmPersistence().findList(hql, currentPage, totalRow, values);
    }
}
