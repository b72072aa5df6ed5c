/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.identity.spi.IdentitySession), written from this project's calls. */
package org.jbpm.pvm.internal.identity.spi;

import java.util.List;

import org.jbpm.api.identity.Group;
import org.jbpm.api.identity.User;

public interface IdentitySession {
	String createUser(String userId, String givenName, String familyName, String businessEmail);
	User findUserById(String userId);
	List<User> findUsersById(String... userIds);
	List<User> findUsers();
	void deleteUser(String userId);
	String createGroup(String groupName, String groupType, String parentGroupId);
	List<User> findUsersByGroup(String groupId);
	Group findGroupById(String groupId);
	List<Group> findGroupsByUserAndGroupType(String userId, String groupType);
	List<Group> findGroupsByUser(String userId);
	void deleteGroup(String groupId);
	void createMembership(String userId, String groupId, String role);
	void deleteMembership(String userId, String groupId, String role);
}
