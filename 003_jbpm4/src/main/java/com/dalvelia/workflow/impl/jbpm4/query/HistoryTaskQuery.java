/*
 * Builds HQL queries over history task records through chained filter methods. Each method adds
 * one condition joined with AND, using the base class's co or eq form, and returns this so calls
 * can be chained before results are read. Fields prefixed with processInstanceExt reach the linked
 * process instance record, and the others are on the task itself. GroupAssign combines
 * eqInstanceId, eqActivityName and a descending dbid order to find the last executor of a task
 * that was sent back.
 */
package com.dalvelia.workflow.impl.jbpm4.query;

import com.dalvelia.common.db.operator.LogicOperator;
import com.dalvelia.persistece.hibernate.HibernatePersistence;
import com.dalvelia.persistece.hibernate.query.HqlQuery;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryTaskExt;

public class HistoryTaskQuery extends HqlQuery<HistoryTaskQuery, HistoryTaskExt>{
	
	/**
	 * The no-argument form leaves the choice of persistence to the base class; the other runs
	 * against the given HibernatePersistence.
	 */
	public HistoryTaskQuery() {
		super(HistoryTaskExt.class);
	}
	
	public HistoryTaskQuery(HibernatePersistence hibernatePersistence) {
		super(HistoryTaskExt.class, hibernatePersistence);
	}
	
	/**
	 * Filters on the process definition name through the instance association, so HistoryTaskExt
	 * must map processInstanceExt for this path to resolve.
	 */
	public HistoryTaskQuery coProcessName(String processName){
		co("processInstanceExt.definitionName", processName, LogicOperator.AND);
		return this;
	}
	
	public HistoryTaskQuery coStarterName(String starterName){
		co("processInstanceExt.starterName", starterName, LogicOperator.AND);
		return this;
	}
	
	/**
	 * Both forms of the activity filter exist: co here, and eq below for an exact activity name.
	 */
	public HistoryTaskQuery coActivityName(String activityName){
		co("activityName", activityName, LogicOperator.AND);
		return this;
	}
	
	public HistoryTaskQuery eqActivityName(String activityName){
		eq("activityName", activityName, LogicOperator.AND);
		return this;
	}
	
	public HistoryTaskQuery eqDefinitionKey(String definitionKey){
		eq("processInstanceExt.definitionKey", definitionKey, LogicOperator.AND);
		return this;
	}
	
	public HistoryTaskQuery eqDefinitionId(String definitionId){
		eq("processInstanceExt.definitionId", definitionId, LogicOperator.AND);
		return this;
	}
	
	public HistoryTaskQuery eqBusinessId(String businessId){
		eq("processInstanceExt.businessId", businessId, LogicOperator.AND);
		return this;
	}
	
	public HistoryTaskQuery eqInstanceKey(String instanceKey){
		eq("processInstanceExt.instanceKey", instanceKey, LogicOperator.AND);
		return this;
	}
	
	/**
	 * Matched against the instance record's instanceId; GroupAssign passes the jBPM process
	 * instance id here.
	 */
	public HistoryTaskQuery eqInstanceId(String instanceId){
		eq("processInstanceExt.instanceId", instanceId, LogicOperator.AND);
		return this;
	}
	
	public HistoryTaskQuery eqStarter(String starter){
		eq("processInstanceExt.starter", starter, LogicOperator.AND);
		return this;
	}
	
	public HistoryTaskQuery eqStarterDep(String starterDep){
		eq("processInstanceExt.starterDep", starterDep, LogicOperator.AND);
		return this;
	}
	
	public HistoryTaskQuery coStarterDepName(String starterDepName){
		co("processInstanceExt.starterDepName", starterDepName, LogicOperator.AND);
		return this;
	}
	
	public HistoryTaskQuery eqStarterOrg(String starterOrg){
		eq("processInstanceExt.starterOrg", starterOrg, LogicOperator.AND);
		return this;
	}
	
	public HistoryTaskQuery coStarterOrgName(String starterOrgName){
		co("processInstanceExt.starterOrgName", starterOrgName, LogicOperator.AND);
		return this;
	}
	
	/**
	 * Filters on the task's own executor field, which GroupAssign reads back from the newest
	 * matching row.
	 */
	public HistoryTaskQuery eqExecutor(String executor){
		eq("executor", executor, LogicOperator.AND);
		return this;
	}
	
	/**
	 * Adds an ascending order on endTime; descEndTime reverses it, and the start time pair below
	 * does the same on startTime.
	 */
	public HistoryTaskQuery ascEndTime(){
		
		asc("endTime");
		return this;
	}
	
	public HistoryTaskQuery descEndTime(){
		desc("endTime");
		return this;
	}
	
	
	public HistoryTaskQuery ascStartTime(){
		
		asc("startTime");
		return this;
	}
	
	public HistoryTaskQuery descStartTime(){
		desc("startTime");
		return this;
	}

}
