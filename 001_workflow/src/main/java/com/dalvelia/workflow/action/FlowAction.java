/*
 * Web action for jBPM 4 processes: it lists process instances, shows an instance's history and
 * task page, and runs workflow commands on it. Request parameters are bound into the fields. Each
 * public action method reads them, queries the services it gets from JBPMContext.getInstance(),
 * publishes results as request attributes for the view, and returns a result name. The four
 * listing actions differ only in the starter filter they add before calling the shared private
 * list helper. process prepares the task page and its buttons, and processing turns the submitted
 * command into an action-service call through exec.
 */
package com.dalvelia.workflow.action;

import com.dalvelia.common.lang.LangUtils;
import com.dalvelia.common.lang.StringUtils;
import com.dalvelia.common.lang.UUIDGenerator;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.workflow.core.exception.WorkflowException;
import com.dalvelia.workflow.core.form.Parameter;
import com.dalvelia.workflow.core.form.StateForm;
import com.dalvelia.workflow.impl.form.TemplateForm;
import com.dalvelia.workflow.impl.form.TemplateFormFactory;
import com.dalvelia.workflow.impl.jbpm4.context.JBPMContext;
import com.dalvelia.workflow.impl.jbpm4.query.ProcessInstanceQuery;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMActionService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMActivityService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMDefinitionService;
import com.dalvelia.workflow.impl.jbpm4.vo.ActivityWrapper;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryActivityWrapper;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryProcessInstanceWrapper;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;
import com.dalvelia.workflow.impl.jbpm4.vo.ProcessInstanceExt;
import com.dalvelia.workflow.impl.jbpm4.vo.ProcessInstanceWrapper;
import com.dalvelia.workflow.service.IProcessService;

import ec.common.PageSortModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.ProcessDefinition;

public class FlowAction extends PlatformAction {
	private static final long serialVersionUID = -4250408029184999167L;
	
	/**
	 * Request-bound identifiers. processDefinitionId and businessId may also be overwritten by
	 * process, detail or exec, so later reads in the same request see those values.
	 */
	private String processDefinitionId;
	private String processInstanceId;
	private String businessId;
	private String activityName;
	private String command;
	private String formResourceName;
	private String activityHistoryId;
	private String state;
	private String documentId;
	/**
	 * Filter form bound from the request. Its state, process name, starter department name,
	 * starter name and activity name narrow the listing.
	 */
	private ProcessInstanceExt processInstance;

	public String list() {
		ProcessInstanceQuery processQuery = JBPMContext.getInstance().getProcessService().createProcessInstanceQuery();
		putToRequest("title", "活动流程");
		list(processQuery);
		return SUCCESS;
	}

	public String organ() {
		ProcessInstanceQuery processQuery = JBPMContext.getInstance().getProcessService().createProcessInstanceQuery();
		// Keeps only instances whose starter belongs to the current user's organ. department and
		// self below filter by department id and by user id in the same way.
		processQuery.eqStarterOrg(this.getCurrentUser().getOrgan().getOrganId());
		putToRequest("title", "单位活动流程");
		list(processQuery);
		return SUCCESS;
	}

	public String department() {
		ProcessInstanceQuery processQuery = JBPMContext.getInstance().getProcessService().createProcessInstanceQuery();
		processQuery.eqStarterDep(this.getCurrentUser().getUserInfo().getDepartment().getDepartmentId());
		putToRequest("title", "部门活动流程");
		list(processQuery);
		return SUCCESS;
	}

	public String self() {
		ProcessInstanceQuery processQuery = JBPMContext.getInstance().getProcessService().createProcessInstanceQuery();
		processQuery.eqStarter(this.getCurrentUser().getUserId());
		putToRequest("title", "个人活动流程");
		list(processQuery);
		return SUCCESS;
	}
	
	/**
	 * Shared by the four listing actions: applies the filter form, sorts newest start first,
	 * counts, pages, and publishes the rows plus the request URI for pager links.
	 */
	private void list(ProcessInstanceQuery processQuery){
		PageSortModel psm = new PageSortModel(this.getRequest(), "processListId");

		// With no filter form or no state, the list defaults to active instances, and any other
		// values the form held are dropped.
		if (null == processInstance || null == processInstance.getState()) {
			processInstance = new ProcessInstanceExt();
			processInstance.setState("active");
		}
		if (null != processInstance) {
			processQuery.eqState(processInstance.getState()).coProcessName(processInstance.getDefinitionName())
					.coStarterDepName(processInstance.getStarterDepName()).coStarterName(processInstance.getStarterName())
					.coActivityName(processInstance.getActivityName());
		}
		processQuery.descStartTime();
		// The total is taken before paging, so it counts all matching rows. It reaches int through
		// its string form, and a count beyond the int range would make parseInt throw.
		psm.setTotalRows(Integer.parseInt(processQuery.count() + ""));
		// When the pager asks for all rows, no window is set. Otherwise the query starts at
		// getRowStart and returns at most getPageSize rows.
		if (!psm.isAll()) {
			processQuery.setFirstResult(psm.getRowStart());
			processQuery.setMaxResult(psm.getPageSize());
		}

		this.putToRequest("processList", processQuery.list());
		this.putToRequest("uri", getRequest().getRequestURI());
	}

	public String image() {
		// Publishes the diagram coordinates of the named activity in the given definition.
		putToRequest("ac", JBPMContext.getInstance().getDefinitionService().getActivityCoordinatesById(processDefinitionId,
				activityName));
		return SUCCESS;
	}

	public String start() {
		// Only checks that a definition was chosen; with none it returns INPUT with a message.
		if (StringUtils.isEmpty(processDefinitionId)) {
			addActionMessage("没有选中的流程，请选择流程！");
			return INPUT;
		}
		return SUCCESS;
	}

	public String detail() {
		HistoryProcessInstanceWrapper procInstance = JBPMContext.getInstance().getProcessService()
				.getHistoryProcessInstanceWrapperById(processInstanceId);
		List<HistoryActivityWrapper> activitys = null;
		JBPMActivityService activityService = JBPMContext.getInstance().getActivityService();
		// A history record with an instance gets the full history. Otherwise, when both
		// activityName and processDefinitionId are set, only the previous node's history is shown;
		// if either is missing, the distinct history activities are shown.
		if (procInstance != null && procInstance.getProcessInstance() != null) {
			activitys = activityService.getHistoryActivitys(processInstanceId);
		} else {
			if (LangUtils.isNotEmpty(activityName) && LangUtils.isNotEmpty(processDefinitionId)) {
				//只显示上一节点
				activitys = activityService.getPreviousHistoryActivitysById(processInstanceId, processDefinitionId, activityName);
			} else {
				activitys = activityService.getDistinctHistoryActivitys(processInstanceId);
			}
		}
		// A history record's business id overrides the bound value; with no record the bound value
		// is published as is.
		if (procInstance != null) {
			businessId = procInstance.getBusinessId();
			putToRequest("processDefinitionName", procInstance.getProcessName());
		}
		putToRequest("businessId", businessId);
		// With more than one activity, the list is narrowed to at most one entry. cmd=yiban keeps
		// the entry whose history task id equals documentId, and cmd=daiban keeps the one matching
		// the task id from iProcessService. Any other cmd, or no match, publishes an empty list.
		if (activitys != null && activitys.size() > 1) {
			List<HistoryActivityWrapper> activitysfilter = new ArrayList<HistoryActivityWrapper>();
			String cmd = getRequest().getParameter("cmd");
			if (cmd != null && cmd.equals("yiban")) {
				for (int i = 0; i < activitys.size(); i++) {
					if (activitys.get(i).getHistoryTask().getId().equals(documentId)) {
						activitysfilter.add(activitys.get(i));
						break;
					}
				}
			} else if (cmd != null && cmd.equals("daiban")) {
				String taskid = iProcessService.getListTaskByDbId(processInstanceId);
				for (int i = 0; i < activitys.size(); i++) {
					if (activitys.get(i).getHistoryTask().getId().equals(taskid)) {
						activitysfilter.add(activitys.get(i));
						break;
					}
				}
			}
			putToRequest("activitys", activitysfilter);
		}
		else {
			// A null list or a list of zero or one activity is published unfiltered.
			putToRequest("activitys", activitys);
		}
		return SUCCESS;
	}

	public String process() {
		JBPMActivityService activityService = JBPMContext.getInstance().getActivityService();
		JBPMDefinitionService definitionService = JBPMContext.getInstance().getDefinitionService();
		// With neither an instance nor a definition given, this falls back to the newest
		// definition with key oa-issued-document. The message is added only when that lookup
		// returns nothing.
		if (StringUtils.isEmpty(processInstanceId) && StringUtils.isEmpty(processDefinitionId)) {
			if(definitionService != null && definitionService.getNewestProcessDefinition("oa-issued-document") != null){
				processDefinitionId = definitionService.getNewestProcessDefinition("oa-issued-document").getId();
			}else if (StringUtils.isEmpty(processDefinitionId)){
				addActionMessage("没有选中的流程，请选择流程！");
			}
		}
		List<HistoryActivityWrapper> activitys = null;
		ActivityWrapper activity = null;
		// Button flags: btnStart marks a start page, btnReturn is always offered and btnSave is
		// always off here.
		boolean btnStartFlag = false;
		boolean btnSaveFlag = false;
		boolean btnReturnFlag = true;
		ProcessInstanceWrapper pi = null;
		String processInstanceKey = null;
		ProcessDefinition pd = null;
		// Existing instance: loads the named task activity, then the business id and key from the
		// running instance.
		if (StringUtils.isNotEmpty(processInstanceId)) {
			activity = activityService.getTaskActivityById(processDefinitionId, activityName);
			pi = JBPMContext.getInstance().getProcessService().getProcessInstanceById(processInstanceId);
			businessId = pi.getBusinessId();
			processInstanceKey = pi.getProcessInstance().getKey();
			// Short-circuit matters. If businessId differs from the id returned by
			// getListTaskByDbId, isFirstTaskActivityById is skipped and btnStartFlag stays false;
			// otherwise btnStartFlag becomes whether this is the first task. Previous history is
			// loaded unless the ids match and the activity is the first task.
			if (!businessId.equals(iProcessService.getListTaskByDbId(processInstanceId))
					|| !(btnStartFlag = activityService.isFirstTaskActivityById(processDefinitionId, activityName))) {
				activitys = activityService.getPreviousHistoryActivitysById(processInstanceId, processDefinitionId, activityName);
			}
		} else {
			// New instance: the first task activity of the definition is shown, and the definition
			// supplies the title.
			btnStartFlag = true;
			if (StringUtils.isNotEmpty(processDefinitionId)) {
				List<ActivityWrapper> actList = activityService.getTaskActivitysById(processDefinitionId);
				if (actList != null && actList.size() > 0) {
					activity = actList.get(0);
				}
				pd = definitionService.getProcessDefinitionById(processDefinitionId);
			}
		}
		// The title comes from the definition for a new instance, or from the running instance
		// when it has a name.
		if (pi == null && pd != null) {
			putToRequest("processDefinitionName", pd.getName());
		} else if (pi != null && pi.getProcessName() != null) {
			putToRequest("processDefinitionName", pi.getProcessName());
		}
		putToRequest("instanceKey", processInstanceKey);
		putToRequest("activitys", activitys);
		putToRequest("activity", activity);
		putToRequest("businessId", businessId);
		putToRequest("activityHistoryId", null);
		putToRequest("activityName", activityName);
		// Transition choices are offered only when the activity has more than one outgoing
		// transition.
		if (activity != null && activity.getActivity() != null && activity.getActivity().getOutgoingTransitions() != null
				&& activity.getActivity().getOutgoingTransitions().size() > 1) {
			putToRequest("transitions", activity.getActivity().getOutgoingTransitions());
		}
		// A start page shows only Start. Otherwise Forward, Reject and Back-to-starter are shown,
		// plus Back when the activity is not the first task.
		if (btnStartFlag) {
			putToRequest("btnStart", true);
		} else {
			putToRequest("btnForward", true);
			if (!activityService.isFirstTaskActivityById(processDefinitionId, activityName)) {
				putToRequest("btnBack", true);
			}
			putToRequest("btnReject", true);
			putToRequest("btnBackStarter", true);
		}
		putToRequest("btnSave", btnSaveFlag);
		putToRequest("btnReturn", btnReturnFlag);
		return SUCCESS;
	}

	public String processing() {
		TemplateForm templateForm = TemplateFormFactory.getTemplateForm(formResourceName);
		// Wraps the request parameters with the template form named by formResourceName, so the
		// submitted form state travels with the command.
		StateForm stateForm = new StateForm(templateForm, new Parameter(getRequest().getParameterMap()));
		// 目标节点
		String target = "";
		String result;
		// The target activity comes from backTarget for back and from targetActivity for every
		// other command. Both branches then go through exec.
		if (command != null && command.equals("back")) {
			target = getRequest().getParameter("backTarget");
			result = exec(processDefinitionId, processInstanceId, activityHistoryId, stateForm, command, target);
		} else {
			target = getRequest().getParameter("targetActivity");
			result = exec(processDefinitionId, processInstanceId, activityHistoryId, stateForm, command, target);
		}
		// Reached only if exec returns; an unknown command throws WorkflowException before this
		// message is added.
		addActionMessage("操作成功！");
		return result;
	}

	private String exec(String processDefinitionId, String processInstanceId, String activityHistoryId,
			StateForm stateForm, String command, String targetActivity) {
		Map<String, Serializable> vars = new HashMap<String, Serializable>();
		String flow ="flow";
		String task ="task";
		JBPMActionService actService = JBPMContext.getInstance().getActionService();
		// A business id is generated only when none was bound. Only the start commands pass it to
		// the service, and the field keeps the generated value.
		if(StringUtils.isEmpty(businessId)){
			businessId = UUIDGenerator.generateUUID32();
		}
		
		User currentUser = this.getCurrentUser();
		
		// Copies the current platform user into the workflow user type. The same name fills both
		// family and given name, and department and organ are stored as id plus name.
		JbpmUser jbpmUser = new JbpmUser();
		jbpmUser.setId(currentUser.getUserId());
		jbpmUser.setFamilyName(currentUser.getUserInfo().getName());
		jbpmUser.setGivenName(currentUser.getUserInfo().getName());
		jbpmUser.setDepartment(currentUser.getUserInfo().getDepartment().getDepartmentId());
		jbpmUser.setDepartmentName(currentUser.getUserInfo().getDepartment().getDepartmentName());
		jbpmUser.setOrgan(currentUser.getOrgan().getOrganId());
		jbpmUser.setOrganName(currentUser.getOrgan().getOrganName());
		jbpmUser.setBusinessEmail(currentUser.getUserInfo().getEmail());
		stateForm.setUser(jbpmUser);
		/*********************流转***************************/
		if ("forward".equals(command)) {
			if (LangUtils.isEmpty(targetActivity)) {
				actService.forward(processInstanceId, jbpmUser, stateForm);
			} else {
				actService.to(processInstanceId, targetActivity, jbpmUser, vars, stateForm);
			}
			return task;
		}
		if ("back".equals(command)) {
			actService.back(processInstanceId, jbpmUser, stateForm);
			return task;
		}
		if ("backStarter".equals(command)) {
			actService.backToStarter(processInstanceId, jbpmUser, stateForm);
			return task;
		}
		// reject ends the instance through the action service's end call.
		if ("reject".equals(command)) {
			actService.end(processInstanceId, jbpmUser, stateForm);
			return task;
		}
		if ("start".equals(command)) {
			if (LangUtils.isEmpty(targetActivity)) {
				actService.startAndForward(processDefinitionId, businessId, jbpmUser, vars, stateForm);
			} else {
				actService.startAndTo(processDefinitionId, businessId, targetActivity, jbpmUser, vars, stateForm);
			}
			return flow;
		}
		// Any command other than forward, back, backStarter, reject or start, including null, ends
		// here.
		throw new WorkflowException("没有实现的命令：" + command);
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getActivityHistoryId() {
		return activityHistoryId;
	}

	public void setActivityHistoryId(String activityHistoryId) {
		this.activityHistoryId = activityHistoryId;
	}

	public String getFormResourceName() {
		return formResourceName;
	}

	public void setFormResourceName(String formResourceName) {
		this.formResourceName = formResourceName;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public ProcessInstanceExt getProcessInstance() {
		return processInstance;
	}

	public void setProcessInstance(ProcessInstanceExt processInstance) {
		this.processInstance = processInstance;
	}

	/**
	 * @return the documentId
	 */
	public String getDocumentId() {
		return documentId;
	}

	/**
	 * @param documentId the documentId to set
	 */
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	
	/**
	 * Injected service. detail and process call its getListTaskByDbId to get a task id for the
	 * instance.
	 */
	private IProcessService iProcessService;



	/**
	 * @return the iProcessService
	 */
	public IProcessService getiProcessService() {
		return iProcessService;
	}

	/**
	 * @param iProcessService the iProcessService to set
	 */
	public void setiProcessService(IProcessService iProcessService) {
		this.iProcessService = iProcessService;
	}

	
}
