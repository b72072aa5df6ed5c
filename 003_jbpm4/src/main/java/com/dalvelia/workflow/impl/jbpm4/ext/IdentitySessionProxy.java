/*
 * Implements jBPM's identity session interface by passing every call, with its arguments
 * unchanged, to the container bean named jbpm4.identitySession and returning its result as is. The
 * target is looked up once in the constructor and kept for the life of this object. So the
 * container must be started before this class is created, and a bean replaced later is not seen.
 */
package com.dalvelia.workflow.impl.jbpm4.ext;

import com.dalvelia.component.ioc.ContextUtils;

import java.util.List;

import org.jbpm.api.identity.Group;
import org.jbpm.api.identity.User;
import org.jbpm.pvm.internal.identity.spi.IdentitySession;

/**
 * 将所有调用委托给容器中的jbpm4.identitySession
 */
public class IdentitySessionProxy implements IdentitySession {
	/**
	 * Assigned only in the constructor; nulls, results and exceptions from it pass straight
	 * through to the caller.
	 */
	private IdentitySession identitySession;
	
	public IdentitySessionProxy(){
		identitySession = (IdentitySession) ContextUtils.getDefaultContext().getBean("jbpm4.identitySession");
	}
	
	@Override
	public String createUser(String userId, String password, String givenName, String familyName) {
		return identitySession.createUser(userId, password, givenName, familyName);
	}

	@Override
	public User findUserById(String userId) {
		return identitySession.findUserById(userId);
	}

	/**
	 * The varargs array is handed on as one array, so zero ids reach the delegate as an empty
	 * array.
	 */
	@Override
	public List<User> findUsersById(String... userIds) {
		return identitySession.findUsersById(userIds);
	}

	@Override
	public List<User> findUsers() {
		return identitySession.findUsers();
	}

	@Override
	public void deleteUser(String userId) {
		identitySession.deleteUser(userId);
	}

	@Override
	public String createGroup(String groupId, String type, String name) {
		return identitySession.createGroup(groupId, type, name);
	}

	@Override
	public List<User> findUsersByGroup(String groupId) {
		return identitySession.findUsersByGroup(groupId);
	}

	@Override
	public Group findGroupById(String groupId) {
		return identitySession.findGroupById(groupId);
	}

	@Override
	public List<Group> findGroupsByUserAndGroupType(String userId, String groupType) {
		return identitySession.findGroupsByUserAndGroupType(userId, groupType);
	}

	@Override
	public List<Group> findGroupsByUser(String userId) {
		return identitySession.findGroupsByUser(userId);
	}

	@Override
	public void deleteGroup(String groupId) {
		identitySession.deleteGroup(groupId);
	}

	@Override
	public void createMembership(String userId, String groupId, String role) {
		identitySession.createMembership(userId, groupId, role);
	}

	@Override
	public void deleteMembership(String userId, String groupId, String role) {
		identitySession.deleteMembership(userId, groupId, role);
	}
}
