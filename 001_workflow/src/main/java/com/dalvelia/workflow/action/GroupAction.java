/*
 * Web action that binds users and filters to per-activity groups of jBPM process definitions. list
 * shows the newest definitions, optionally narrowed by paramName. image builds, for each task
 * activity except the first, a group id from the definition key and activity name, together with
 * its diagram coordinates. userSelect loads that group from the identity session, creating it when
 * the lookup fails, and shows its users and filters. userSelecting saves the submitted users and
 * filters back to the group, with group id and name carried between steps as request parameters
 * bound to the fields.
 */
package com.dalvelia.workflow.action;

import com.dalvelia.common.algorithm.MD5;
import com.dalvelia.common.lang.LogUtils;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;
import com.dalvelia.platform.organization.userinfo.service.UserInfoService;
import com.dalvelia.platform.permission.user.service.UserService;
import com.dalvelia.workflow.core.exception.WorkflowException;
import com.dalvelia.workflow.impl.jbpm4.context.JBPMContext;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMActivityService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMDefinitionService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMGroupService;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.identity.Group;
import org.jbpm.api.identity.User;
import org.jbpm.api.model.Activity;
import org.jbpm.pvm.internal.identity.spi.IdentitySession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;

public class GroupAction extends PlatformAction {
	private static final long serialVersionUID = -7696392215041542981L;
	
	// 用户Service
	private UserService userService;
	// 用户详细信息Service
	private UserInfoService userInfoService;

	private static final Logger LOGGER = LoggerFactory.getLogger(GroupAction.class);
	
	private String groupId;
	private String groupName;
	private String processDefinitionName;
	/**
	 * Filter ids submitted with the user selection and saved with the group's bindings.
	 */
	private List<String> filterIds;

	public String list() {
		JBPMDefinitionService definitionService = JBPMContext.getInstance().getDefinitionService();
		String paramName = getRequest().getParameter("paramName");
		putToRequest("list", definitionService.getNewestProcessDefinitions(paramName));
		putToRequest("paramName", paramName);
		return SUCCESS;
	}

	public String image() {
		String processDefinitionId = getRequest().getParameter("processDefinitionId");
		getRequest().setAttribute("processDefinitionId", processDefinitionId);
		JBPMDefinitionService definitionService = JBPMContext.getInstance().getDefinitionService();
		JBPMActivityService activityService = JBPMContext.getInstance().getActivityService();
		List<Activity> acts = activityService.getActivitysById(processDefinitionId);
		List<Map<String, Object>> acList = new ArrayList<Map<String, Object>>();
		ProcessDefinition pd = definitionService.getProcessDefinitionById(processDefinitionId);
		for (Activity act : acts) {
			// Only task activities get groups, and the first task of the definition is skipped.
			if (act.getType().equals("task") && !activityService.isFirstTaskActivityById(processDefinitionId, act.getName())) {
				Map<String, Object> ac = new HashMap<String, Object>();
				ac.put("ac", definitionService.getActivityCoordinatesById(processDefinitionId, act.getName()));
				// Example: a definition named Leave with key leave and activity approve gives the
				// name "Leave - approve" and the key "leave.approve". MD5.encode then turns that
				// key into the group id, so the same key and activity always map to the same
				// group.
				String groupName = pd.getName() + " - " +act.getName();
				String groupId = pd.getKey()+"."+act.getName();
				try {
					// An encoding error is logged and turned into a WorkflowException, which
					// aborts the whole page.
					groupId = MD5.encode(groupId);
				} catch (Exception e) {
					LogUtils.error(e, LOGGER);
					throw new WorkflowException("生成用户组ID时出错");
				}
				ac.put("groupId", groupId);
				ac.put("groupName", groupName);
				acList.add(ac);
			}
		}
		putToRequest("acList", acList);
		return SUCCESS;
	}
	
	public String userSelect(){
		JBPMGroupService groupService = JBPMContext.getInstance().getGroupService();
		IdentitySession is = JBPMContext.getInstance().getIdentitySession();
		Group group;
		// A DataAccessException from the lookup is treated as a missing group. A group of type
		// group is saved with the bound id and name, then read back.
		try {
			group = is.findGroupById(groupId);
		} catch (DataAccessException e) {
			JbpmGroup newGroup = new JbpmGroup();
			newGroup.setId(groupId);
			newGroup.setName(groupName);
			newGroup.setType("group");
			groupService.save(newGroup);
			group = is.findGroupById(groupId);
		}

		putToRequest("group", group);
		
		// Identity-store users are mapped to platform users by id, and ids with no platform user
		// are left out.
		List<User> jbpmUserList = is.findUsersByGroup(groupId);
		List<com.dalvelia.platform.permission.user.domain.User> userList = new ArrayList<com.dalvelia.platform.permission.user.domain.User>();
		for (User jbpmUser : jbpmUserList) {
			com.dalvelia.platform.permission.user.domain.User systemUser = userService.get(jbpmUser.getId());
			if(systemUser!=null) userList.add(systemUser);
		}
		putToRequest("userList", userList);
		putToRequest("filterMap", groupService.findFilterMap());
		putToRequest("selectedFilters", groupService.findFiltersByGroup(groupId));

		return SUCCESS;
	}
	
	public String userSelecting(){
		// Each submitted id is looked up as a UserInfo id and replaced by its user's id when
		// found, otherwise kept as is. With no ids submitted, null is passed on.
		String[] userIds = getRequest().getParameterValues("userIds");
		List<String> userIdsList = null;
		if(userIds!=null&&userIds.length>0){
			String[] newIds = new String[userIds.length];
			for(int i=0;i<userIds.length;i++){
				String newId = userIds[i];
				UserInfo userinfo = userInfoService.get(newId);
				if(userinfo!=null){
					newId = userinfo.getUser().getUserId();
				}
				newIds[i] = newId;
			}
			userIdsList = Arrays.asList(newIds);
		}
		JBPMGroupService groupService = JBPMContext.getInstance().getGroupService();
		// Saves the group's users and filters in one call. groupId is published again so the view
		// can return to the same group.
		groupService.saveBindingUsersAndFilters(groupId, userIdsList, filterIds);
		putToRequest("groupId", groupId);
		addActionMessage("保存成功");
		return SUCCESS;
	}

	public List<String> getFilterIds() {
		return filterIds;
	}

	public void setFilterIds(List<String> filterIds) {
		this.filterIds = filterIds;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getProcessDefinitionName() {
		return processDefinitionName;
	}

	public void setProcessDefinitionName(String processDefinitionName) {
		this.processDefinitionName = processDefinitionName;
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public UserInfoService getUserInfoService() {
		return userInfoService;
	}

	public void setUserInfoService(UserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	

}
