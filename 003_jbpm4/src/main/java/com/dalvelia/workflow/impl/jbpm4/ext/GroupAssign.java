/*
 * Picks the candidate users of a new jBPM task from process variables, trying three sources in
 * order. First comes an executor named in a variable. Next, for a task that was sent back, the
 * executor of the latest history task of the same activity in this instance. Otherwise it takes
 * the members of a group whose key is hashed from the process key and activity name, looked up
 * together with a user holding the starter's id, department and organ. The group and task services
 * are fetched once for each handler instance, when it is built.
 */
package com.dalvelia.workflow.impl.jbpm4.ext;

import com.dalvelia.common.algorithm.MD5;
import com.dalvelia.workflow.impl.jbpm4.context.JBPMContext;
import com.dalvelia.workflow.impl.jbpm4.query.HistoryTaskQuery;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMGroupService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMTaskService;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryTaskExt;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;
import com.dalvelia.workflow.impl.jbpm4.vo.ProcessInstanceWrapper;

import java.util.List;

import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.AssignmentHandler;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupAssign implements AssignmentHandler {

	private static final long serialVersionUID = -4429793328375835433L;
	private static final Logger LOGGER = LoggerFactory.getLogger(GroupAssign.class);
	
	@Deprecated
	private String group;
	
	/**
	 * Resolved in the field initializer, so the container context must be ready before jBPM
	 * creates this handler.
	 */
	private JBPMGroupService groupService = JBPMContext
			.getInstance().getGroupService();
	private JBPMTaskService taskService = JBPMContext.getInstance().getTaskService();

	
	public void assign(Assignable assignable, OpenExecution execution)
			throws Exception {
		// The cast to the implementation class gives access to the process instance, the activity
		// name and the process definition used below.
		ExecutionImpl executionImpl = (ExecutionImpl) execution;
		//流程变量中已指定执行人时直接使用
		Object assigner = execution.getVariable(ProcessInstanceWrapper.ZHI_XING_REN);
		if(assigner!=null){
			assignable.addCandidateUser(assigner.toString());
		}else{
			// The flag is read from the BACK_STATUS variable. When it is absent, the task counts as
			// not returned.
			Boolean flag = (Boolean) execution.getVariable(ProcessInstanceWrapper.BACK_STATUS);
			if(null!=flag && flag){//如果是退回任务
				// Filters history tasks to this process instance and this activity name, then
				// sorts by dbid descending so element 0 is the newest; an empty result makes
				// get(0) throw IndexOutOfBoundsException.
				HistoryTaskQuery query = taskService.createHistoryTaskQuery();
				query = query.eqInstanceId(executionImpl.getProcessInstance().getId());
				query = query.eqActivityName(executionImpl.getActivityName());
				//排序
				List<HistoryTaskExt> list = query.desc("dbid").list();
				assignable.addCandidateUser(list.get(0).getExecutor());
			}else{
				// The group key is the MD5 of the definition key and the activity name joined by a
				// dot, e.g. key leave and activity approve hash the text leave.approve, so only a
				// group stored under that hash is found.
				String groupKey = MD5.encode(executionImpl.getProcessDefinition().getKey() + "." + execution.getActivity().getName());
				LOGGER.debug("为{}的活动节点{}设置组{}", new Object[]{executionImpl.getProcessDefinition().getKey() + "@" + execution.getKey(),execution.getActivity().getName(),groupKey});
				// All three starter variables must be set at this point, because toString on a
				// missing one throws NullPointerException.
				String starterId = execution.getVariable(ProcessInstanceWrapper.STARTER_KEY).toString();
				String starterDep = execution.getVariable(ProcessInstanceWrapper.STARTER_DEP_KEY).toString();
				String starterOrg = execution.getVariable(ProcessInstanceWrapper.STARTER_ORG_KEY).toString();
				JbpmUser user = new JbpmUser();
				user.setId(starterId);
				user.setDepartment(starterDep);
				user.setOrgan(starterOrg);
				// The starter's id, department and organ travel as the second argument, and what
				// the group service does with them is decided there.
				List<JbpmUser> list = groupService.findUsersByGroup(groupKey, user);
				// An empty member list adds no candidate, and this handler then leaves the task
				// with no candidate user.
				if(list.size()>0){
					for(JbpmUser u : list){
						assignable.addCandidateUser(u.getId());
					}
				}
			}
		}	
	}

	@Deprecated
	public void setGroup(String group) {
		this.group = group;
	}
	
}
