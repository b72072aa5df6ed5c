/*
 * Connects the workflow engine's identity interface to the platform's user data. Users are read
 * through UserService and turned into JbpmUser objects, while creating or deleting users always
 * throws. Groups and memberships live in the JBPM4_GROUP and JBPM4_GROUP_USER tables and are
 * written or queried over JDBC. Both the JdbcTemplate and the insert helpers depend on the
 * DataSource, so setDataSource must be called before any group or membership method.
 */
package com.dalvelia.workflow.impl.jpbm4.integration;

import com.dalvelia.common.lang.UUIDGenerator;
import com.dalvelia.common.structure.map.HashChainMap;
import com.dalvelia.platform.permission.user.service.UserService;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmGroup;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;
import com.dalvelia.workflow.service.impl.UserServiceExpandImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.jbpm.api.identity.Group;
import org.jbpm.api.identity.User;
import org.jbpm.pvm.internal.identity.spi.IdentitySession;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.ParameterizedBeanPropertyRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * <p>
 * 本地用户、用户组管理实现
 * </p>
 */
public class IdentitySessionImpl implements IdentitySession {

	/**
	 * Built inside setDataSource; it is null until that setter has run.
	 */
	private JdbcTemplate jdbcTemplate;
	private DataSource dataSource;
	private UserService userService;

	@Override
	public String createUser(String id, String givenName, String familyName, String businessEmail) {
		// User creation and deletion belong to the system's user management, so the engine is
		// refused here.
		throw new RuntimeException("不支持该方法，请使用系统管理中的用户管理");
	}

	@Override
	public void deleteUser(String userId) {
		throw new RuntimeException("不支持该方法，请使用系统管理中的用户管理");
	}

	@Override
	public User findUserById(String userId) {
		com.dalvelia.platform.permission.user.domain.User user = userService.get(userId);
		JbpmUser jbpmUser = new JbpmUser();
		jbpmUser.setId(user.getUserId());
		jbpmUser.setFamilyName(user.getUserInfo().getName());
		// The platform keeps a single name, so given name and family name both get that same
		// value.
		jbpmUser.setGivenName(user.getUserInfo().getName());
		jbpmUser.setBusinessEmail(user.getUserInfo().getEmail());

		return jbpmUser;
	}

	@Override
	public List<User> findUsersById(String... userIds) {
		List<User> users = new ArrayList<User>();
		for (String userId : userIds) {
			User user = findUserById(userId);
			if (user != null) {
				users.add(user);
			}
		}
		return users;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<User> findUsers() {
		// A fresh service instance is created here instead of using the injected userService; -1,
		// -1 and an empty parameter list are passed with the HQL "FROM User".
		UserServiceExpandImpl us = new UserServiceExpandImpl();
		return convert(us.getList("FROM User", -1, -1, new ArrayList<Object>()));
	}

	/**
	 * 新组插入组表
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String createGroup(String groupName, String groupType, String parentGroupName) {
		// Only id, name and type are inserted; the parent group name is not stored.
		SimpleJdbcInsert insert = new SimpleJdbcInsert(dataSource);
		insert.setTableName("JBPM4_GROUP");
		HashChainMap map = new HashChainMap();
		// The group id is a newly generated 32-character UUID, which is also the return value.
		String groupId = UUIDGenerator.generateUUID32();
		insert.execute(map.putChain("GROUP_ID", groupId).putChain("NAME", groupName).putChain("TYPE", groupType));
		return groupId;
	}

	/**
	 * 根据组ID删除组
	 */
	@Override
	public void deleteGroup(String groupId) {
		jdbcTemplate.update("delete JBPM4_GROUP where GROUP_ID = ?", groupId);
	}

	/**
	 * 根据组ID查询组下的用户
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<User> findUsersByGroup(String groupId) {
		List<User> users = new ArrayList<User>();
		for (Map<String, Object> row : jdbcTemplate
				.queryForList(
						"select u.USER_ID from SYS_USER u join JBPM4_GROUP_USER gu on gu.USER_ID = u.USER_ID where gu.GROUP_ID = ?",
						groupId)) {
			users.add(convert(userService.get(row.get("USER_ID")
					.toString())));
		}
		return users;
	}

	/**
	 * 根据组ID查询对应的群组信息
	 */
	@Override
	public Group findGroupById(String groupId) {
		// Column aliases match JbpmGroup property names so the bean mapper can fill them; Spring's
		// queryForObject throws if the query returns no row or more than one row.
		return jdbcTemplate
				.queryForObject(
						"select g.GROUP_ID as id,g.NAME as name,g.TYPE as type from JBPM4_GROUP g where g.GROUP_ID = ?",
						ParameterizedBeanPropertyRowMapper.newInstance(JbpmGroup.class), groupId);
	}

	/**
	 * 根据用户ID查询用户组（组类型不参与过滤）
	 */
	@Override
	public List<Group> findGroupsByUserAndGroupType(String userId, String groupType) {
		// The group type is not used to filter, so the result is the same as findGroupsByUser.
		return findGroupsByUser(userId);
	}

	/**
	 * 根据用户ID查询用户所在组集合
	 */
	@Override
	public List<Group> findGroupsByUser(String userId) {
		List<Group> groups = new ArrayList<Group>();
		for (JbpmGroup group : jdbcTemplate
				.query("select g.GROUP_ID as id,g.NAME as name,g.TYPE as type from JBPM4_GROUP g join JBPM4_GROUP_USER gu on g.GROUP_ID = gu.GROUP_ID where gu.USER_ID = ?",
						ParameterizedBeanPropertyRowMapper.newInstance(JbpmGroup.class), userId)) {
			groups.add(group);
		}
		return groups;
	}

	/**
	 * 新用户加入到一个组（插入组用户表）
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void createMembership(String userId, String groupId, String role) {
		SimpleJdbcInsert insert = new SimpleJdbcInsert(dataSource);
		insert.setTableName("JBPM4_GROUP_USER");
		// Each call inserts one membership row; the role argument is not stored.
		insert.execute(new HashChainMap().putChain("GROUP_ID", groupId).putChain("USER_ID", userId));

	}

	/**
	 * 将一个用户从组中清理掉（清理组用户表）
	 */
	@Override
	public void deleteMembership(String userId, String groupId, String role) {
		// The role argument is ignored; the delete uses only the group id and the user id.
		jdbcTemplate.update("delete JBPM4_GROUP_USER where GROUP_ID = ? and USER_ID = ?", groupId, userId);
	}

	private List<User> convert(List<com.dalvelia.platform.permission.user.domain.User> users) {
		ArrayList<User> userList = new ArrayList<User>();
		for (com.dalvelia.platform.permission.user.domain.User user : users) {
			userList.add(convert(user));
		}
		return userList;
	}

	/**
	 * Builds the full JbpmUser: given and family name both come from the user's name, and
	 * department and organ ids and names are added as extra attributes.
	 */
	private User convert(com.dalvelia.platform.permission.user.domain.User user) {
		JbpmUser jbpmUser = new JbpmUser();
		jbpmUser.setId(user.getUserId());
		jbpmUser.setGivenName(user.getUserInfo().getName());
		jbpmUser.setFamilyName(jbpmUser.getGivenName());
		jbpmUser.setBusinessEmail(user.getUserInfo().getEmail());
		// 扩展属性
		jbpmUser.setDepartment(user.getUserInfo().getDepartment().getDepartmentId());
		jbpmUser.setDepartmentName(user.getUserInfo().getDepartment().getDepartmentName());
		jbpmUser.setOrgan(user.getOrgan().getOrganId());
		jbpmUser.setOrganName(user.getOrgan().getOrganName());
		return jbpmUser;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		// The template is rebuilt each time a DataSource is set, so the template and the insert
		// helpers always use the same source.
		this.jdbcTemplate = new JdbcTemplate(this.dataSource);
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

}
