package com.dalvelia.workflow.action;

import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.workflow.impl.jbpm4.context.JBPMContext;
import com.dalvelia.workflow.impl.jbpm4.query.HistoryTaskQuery;
import com.dalvelia.workflow.impl.jbpm4.query.TaskQuery;

import ec.common.PageSortModel;

public class TaskAction extends PlatformAction {
	private static final long serialVersionUID = -4250408029184999167L;
	/**
	 * Filter fields filled from request parameters; they are passed to the query as they are, so
	 * the query decides how an empty or null value is treated.
	 */
	private String processName;
	private String starterName;
	private String processDefinitionId;
	private String processDefinitionKey;
	
	public String list(){
		return SUCCESS;
	}
	
	public String todo(){
		TaskQuery query = JBPMContext.getInstance().getTaskService().createTaskQuery();
		query.coProcessName(processName);
		query.coStarterName(starterName);
		query.eqDefinitionKey(processDefinitionKey);
		// Only tasks assigned to the logged-in user are returned, whatever filters the request
		// sets.
		query.eqExecutor(this.getCurrentUser().getUserId());
		query.eqDefinitionId(processDefinitionId);
		try{
			PageSortModel pageSortModel = new PageSortModel(getRequest(),"todoList");
			// The long count is turned into text and then parsed as an int, so a count beyond the
			// int range throws here and ends up in the catch below.
			pageSortModel.setTotal(Integer.parseInt(query.count()+""));
			if(!pageSortModel.isAll()){
				// Paging example: with a row start of 20 and a page size of 10, the query returns
				// at most 10 rows beginning at offset 20.
				query.setFirstResult(pageSortModel.getRowStart());
				query.setMaxResult(pageSortModel.getPageSize());
			}
			this.putToRequest("list", query.list());
		}catch (Exception e) {
			e.printStackTrace();
			addActionMessage("查询失败, " + e.getMessage());
		}
		return SUCCESS;
	}
	
	public String done(){
		PageSortModel pm = new PageSortModel(getRequest(),"listId");		
		HistoryTaskQuery query = JBPMContext.getInstance().getTaskService().createHistoryTaskQuery();
		query.eqExecutor(this.getCurrentUser().getUserId());
		query.coProcessName(processName);
		query.coStarterName(starterName);
		query.eqDefinitionId(processDefinitionId);
		query.eqDefinitionKey(processDefinitionKey);
		// Completed tasks are sorted with the most recent end time first.
		query.descEndTime();
		pm.setTotalRows(Integer.parseInt(query.count()+""));
		if(!pm.isAll()){
			query.setFirstResult(pm.getRowStart());
			query.setMaxResult(pm.getPageSize());
		}
		this.putToRequest("list", query.list());
		// The request URI is exposed, presumably for building paging links in the view.
		putToRequest("uri", getRequest().getRequestURI());
		
		return SUCCESS;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getStarterName() {
		return starterName;
	}

	public void setStarterName(String starterName) {
		this.starterName = starterName;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public String getProcessDefinitionKey() {
		return processDefinitionKey;
	}

	public void setProcessDefinitionKey(String processDefinitionKey) {
		this.processDefinitionKey = processDefinitionKey;
	}
	
}
