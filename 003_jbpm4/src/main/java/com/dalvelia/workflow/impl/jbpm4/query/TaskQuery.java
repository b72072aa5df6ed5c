/*
 * Queries current tasks with their extended data in two modes, chosen by whether an executor is
 * set. Without one, it reads task rows directly with the filters and paging. With one, it first
 * selects a page of distinct ids of tasks the executor may work on, as a candidate user, through a
 * candidate group from the identity session, or as assignee. A second query then loads the task
 * rows for those ids. Filter setters only store values; buildHql turns them into HQL and refills
 * the params list on each call.
 */
package com.dalvelia.workflow.impl.jbpm4.query;

import com.dalvelia.common.db.builder.ConditionBuildUtils;
import com.dalvelia.common.lang.LangUtils;
import com.dalvelia.common.lang.StringUtils;
import com.dalvelia.component.ioc.ContextUtils;
import com.dalvelia.persistece.hibernate.HibernatePersistence;
import com.dalvelia.persistece.hibernate.query.HqlQuery;
import com.dalvelia.persistece.hibernate.utils.HqlUtils;
import com.dalvelia.standard.exception.StandardSysException;
import com.dalvelia.workflow.impl.jbpm4.vo.TaskExt;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.identity.Group;
import org.jbpm.pvm.internal.identity.spi.IdentitySession;
import org.jbpm.pvm.internal.task.ParticipationImpl;

/**
 * Task查询辅助类
 */
public class TaskQuery extends HqlQuery<TaskQuery, TaskExt>{
	
	/**
	 * Positional parameters of the most recent buildHql call, in the order of its ? marks; null
	 * until the first build.
	 */
	private List<Object> params;
	
	/**
	 * When non-null, switches buildHql from a plain task query to the participation join.
	 */
	private String executor;
	
	private String processName;
	private String name;
	
	private String definitionKey;
	private String definitionId;
	//流程发起人
	private String starterName;
	
	public TaskQuery() {
		super(TaskExt.class);
	}
	
	public TaskQuery(HibernatePersistence hibernatePersistence) {
		super(TaskExt.class, hibernatePersistence);
	}
	
	/**
	 * These setters only store the value; no condition exists until buildHql reads the fields.
	 */
	public TaskQuery eqExecutor(String executor){
		this.executor = executor;
		return this;
	}
	
	public TaskQuery coProcessName(String name){
		this.processName = name;
		return this;
	}
	
	public TaskQuery coName(String name){
		this.name = name;
		return this;
	}
	
	public TaskQuery coStarterName(String starterName){
		this.starterName = starterName;
		return this;
	}
	
	public TaskQuery eqDefinitionKey(String definitionKey){
		this.definitionKey = definitionKey;
		return this;
	}
	
	public TaskQuery eqDefinitionId(String definitionId){
		this.definitionId = definitionId;
		return this;
	}
		
	public TaskQuery ascCreateTime(){
		asc("task.createTime");
		return this;
	}
	
	public TaskQuery descCreateTime(){
		desc("task.createTime");
		return this;
	}
	
	/**
	 * Builds the HQL first, so params holds that build's values, then turns its select into a
	 * count with HqlUtils and runs it with the same parameters.
	 */
	public long count() {
		String hql = HqlUtils.convertSelectToCount(buildHql());
		Long count = (Long) hibernatePersistence.find(hql, params.toArray());
		return count;
	}

	@Override
	public List<TaskExt> list() {
		if(LangUtils.isEmpty(executor)){
			// Arguments are evaluated left to right, so buildHql fills params before
			// params.toArray() reads them.
			List<TaskExt> list = hibernatePersistence.findList(buildHql() ,getFirstResult(), getMaxResult(), params.toArray());
			return list;
		} else {
			List<Long> taskIds = getTaskIds();
			// No permitted ids means no rows, and returning early avoids building an in clause
			// with nothing inside.
			if(taskIds.isEmpty()){
				return new ArrayList<TaskExt>();
			}
			StringBuilder sb = new StringBuilder();
			sb.append("from ").append(TaskExt.class.getName()).append(" as task ");
			// A local list that shadows the field, so the id query's parameters are not mixed into
			// this one.
			List<Object> params = new ArrayList<Object>();
			sb.append("where 1=1 ");
			if(!taskIds.isEmpty()){
				sb.append("and task.id in (");
				for(Long id : taskIds){
					sb.append("?,");
					params.add(id);
				}
				if(!params.isEmpty()){
					// Drops the trailing comma, e.g. ids 4 and 9 give task.id in (?,?) with params
					// 4 and 9.
					sb.deleteCharAt(sb.length() - 1);
				}
				sb.append(")");
			}
			// The ids are already one page, so the rows for them are read without limits.
			List<TaskExt> list = hibernatePersistence.findList(sb.toString(), -1, -1, params.toArray());
			return list;
		}
	}
	
	/**
	 * 获取执行人可处理的任务id
	 */
	private List<Long> getTaskIds() {
		List<Long> list=null;
		// This path only supports paging through first result and max result; a set pagination
		// makes it throw.
		if(getPagination()!=null){
			throw new StandardSysException("未实现使用pagination的方式，请使用setMaxResults和setFirstResult");
		}
		// Runs the executor form of the HQL, whose select returns task ids, so each row comes back
		// as a Long.
		list = hibernatePersistence.findList(buildHql() ,getFirstResult(), getMaxResult(), params.toArray());
		return list;
	}
	
	
	private String buildHql(){
		// Reset first so the parameter order matches the ? marks appended by this build alone.
		params = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder();
		
		if(executor != null){
			sb.append("select ");
			sb.append("distinct task.id ");
			sb.append("from ");
			sb.append(ParticipationImpl.class.getName());
			sb.append(" as participant");
			sb.append(",");
			sb.append(TaskExt.class.getName());
			// The right join from participation to task, tied to the extended row by dbid, links
			// each candidate record to its task; distinct keeps one id for a task reached through
			// several participations.
			sb.append(" as taskExt right join participant.task as task ");
			
			sb.append("where taskExt.dbid = task.dbid");
			sb.append(" and participant.type = 'candidate' ");
			// Groups are read at each build, so a change in the executor's groups shows on the
			// next query.
			IdentitySession identitySession = (IdentitySession) ContextUtils.getDefaultContext().getBean("jbpm4.identitySession");
			List<Group> groups = identitySession.findGroupsByUser(executor);
			// Both branches open a parenthesis that the assignee test after the if closes.
			if(groups.isEmpty()){
				sb.append("and (participant.userId = ? ");
				params.add(executor);
			}else{
				List<String> groupIds = new ArrayList<String>();
				for(Group group : groups){
					groupIds.add(group.getId());
				}
				StringBuilder sb2 = new StringBuilder();
				
				sb.append("and (participant.userId = ? ");
				params.add(executor);
				// E.g. executor u1 in groups g1 and g2 gives params u1, g1, g2, u1 for userId, the
				// two group marks and task.assignee.
				for(String groupId : groupIds){
					sb2.append("?,");
					params.add(groupId);
				}
				if(sb2.length() > 0)
					sb2.deleteCharAt(sb2.length() - 1);
				
				sb.append("or participant.groupId in (").append(sb2.toString()).append(")");
			}
			sb.append("or task.assignee = ? )");
			params.add(executor);
		} else {
			// Without an executor the query starts from the entity's simple class name and, if
			// set, the base query's alias.
			sb.append("FROM ").append(type.getSimpleName());
			if(StringUtils.isNotBlank(this.getAlias())){
				sb.append(" as ").append(this.getAlias());
			}

			sb.append(" where 1=1 ");
		}
		// These conditions use the alias taskExt, so in the form without an executor the base
		// query's alias must be taskExt for them to resolve.
		if(LangUtils.isNotEmpty(starterName)){
			sb.append("and taskExt.processInstanceExt.starterName like ? ");
			// Name filters are wrapped in % for a substring match, e.g. Li becomes %Li%.
			params.add("%"+starterName+"%");
		}
		if(LangUtils.isNotEmpty(processName)){
			sb.append("and taskExt.definitionName like ? ");
			params.add("%"+processName+"%");
		}
		if(LangUtils.isNotEmpty(definitionKey)){
			sb.append("and taskExt.definitionKey like ? ");
			// The key and id go in without %, so their like matches exactly unless the caller's
			// value holds wildcards.
			params.add(definitionKey);
		}
		if(LangUtils.isNotEmpty(definitionId)){
			sb.append("and taskExt.definitionId like ? ");
			params.add(definitionId);
		}
		if(LangUtils.isNotEmpty(name)){
			sb.append("and taskExt.name like ? ");
			params.add("%"+name+"%");
		}
		// Appends the conditions held by the base query after the fields set through this class.
		ConditionBuildUtils.appendCondition(sb, getCondition().toString());
		
		return sb.toString();
	}
	
}
