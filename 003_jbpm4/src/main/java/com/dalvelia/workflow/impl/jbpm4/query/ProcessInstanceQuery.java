/*
 * Builds HQL queries over extended process instance records through chained filters on process
 * name, current activity, starter and the starter's department and organ, state, definition key,
 * and start and end times, plus ordering by either time. Each method adds one condition joined
 * with AND to the base query and returns this, so filters stack in one query. For example,
 * gtStartTime(a).ltStartTime(b) puts two bounds on startTime at once. Results are read through the
 * base class once the chain is built.
 */
package com.dalvelia.workflow.impl.jbpm4.query;

import com.dalvelia.common.db.operator.LogicOperator;
import com.dalvelia.persistece.hibernate.HibernatePersistence;
import com.dalvelia.persistece.hibernate.query.HqlQuery;
import com.dalvelia.workflow.impl.jbpm4.vo.ProcessInstanceExt;

import java.util.Date;

/**
 * ProcessInstance查询辅助类
 */
public class ProcessInstanceQuery extends HqlQuery<ProcessInstanceQuery, ProcessInstanceExt>{
	
	/**
	 * The no-argument form leaves the choice of persistence to the base class; the other runs
	 * against the given HibernatePersistence.
	 */
	public ProcessInstanceQuery() {
		super(ProcessInstanceExt.class);
	}
	
	public ProcessInstanceQuery(HibernatePersistence hibernatePersistence) {
		super(ProcessInstanceExt.class,hibernatePersistence);
	}
	
	/**
	 * Filters on the definitionName field, the process name, not on the definition key, which
	 * eqDefinitionKey handles.
	 */
	public ProcessInstanceQuery coProcessName(String processName){
		co("definitionName", processName, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery coActivityName(String activityName){
		co("activityName", activityName, LogicOperator.AND);
		return this;
	}
	
	/**
	 * The starter id is matched with eq, while the starter, department and organ names use co.
	 */
	public ProcessInstanceQuery eqStarter(String starter){
		eq("starter", starter, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery coStarterName(String starterName){
		co("starterName", starterName, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery eqStarterDep(String starterDep){
		eq("starterDep", starterDep, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery coStarterDepName(String starterDepName){
		co("starterDepName", starterDepName, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery eqStarterOrg(String starterOrg){
		eq("starterOrg", starterOrg, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery coStarterOrgName(String starterOrgName){
		co("starterOrgName", starterOrgName, LogicOperator.AND);
		return this;
	}
	
	/**
	 * Five comparison forms exist for each time field, and each Date goes to the base class
	 * unchanged, time of day included.
	 */
	public ProcessInstanceQuery ltStartTime(Date startTime){
		lt("startTime", startTime, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery leStartTime(Date startTime){
		le("startTime", startTime, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery gtStartTime(Date startTime){
		gt("startTime", startTime, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery geStartTime(Date startTime){
		ge("startTime", startTime, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery eqStartTime(Date startTime){
		eq("startTime", startTime, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery ltEndTime(Date endTime){
		lt("endTime", endTime, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery leEndTime(Date endTime){
		le("endTime", endTime, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery gtEndTime(Date endTime){
		gt("endTime", endTime, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery geEndTime(Date endTime){
		ge("endTime", endTime, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery eqEndTime(Date endTime){
		eq("endTime", endTime, LogicOperator.AND);
		return this;
	}
	
	public ProcessInstanceQuery eqDefinitionKey(String definitionKey){
		eq("definitionKey", definitionKey, LogicOperator.AND);
		return this;
	}
	
	/**
	 * Takes the state as a plain string and matches it against the state field as given.
	 */
	public ProcessInstanceQuery eqState(String state){
		eq("state", state, LogicOperator.AND);
		return this;
	}
	
	/**
	 * Orders by startTime, newest first; the three methods below give the other direction and the
	 * endTime pair.
	 */
	public ProcessInstanceQuery descStartTime(){
		desc("startTime");
		return this;
	}
	
	public ProcessInstanceQuery ascStartTime(){
		asc("startTime");
		return this;
	}
	
	public ProcessInstanceQuery descEndTime(){
		desc("endTime");
		return this;
	}
	
	public ProcessInstanceQuery ascEndTime(){
		asc("endTime");
		return this;
	}
}
