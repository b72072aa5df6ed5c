/*
 * Looks up workflow process instances by combining a custom extension entity, queried in HQL
 * through the inherited hibernatePersistence, with the jBPM runtime execution service and history
 * service. The list methods build an HQL string and a named-parameter map side by side, adding a
 * clause only for each non-empty filter, then look up each row's running instance to choose which
 * activity name to show. The single-instance lookups start from the execution service and fill in
 * business data from the extension row and the starter from process variables. setProcessEngine in
 * JBPMServiceImpl must have run before any method here, since every query uses processEngine or
 * hibernatePersistence.
 */
package com.dalvelia.workflow.impl.jbpm4.service.impl;

import com.dalvelia.workflow.impl.jbpm4.query.ProcessInstanceQuery;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMProcessService;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryProcessInstanceWrapper;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;
import com.dalvelia.workflow.impl.jbpm4.vo.ProcessInstanceExt;
import com.dalvelia.workflow.impl.jbpm4.vo.ProcessInstanceWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.history.HistoryProcessInstance;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程实例操作类
 */
public class JBPMProcessServiceImpl extends JBPMServiceImpl implements
        JBPMProcessService {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(JBPMProcessServiceImpl.class);
    /** 
     * 查找个人流程实例，包括待结束的流程和已结束的流程
     * 
     * @param starter 流程起动者信息
     * @return 个人流程实例列表
     */
    public List<HistoryProcessInstanceWrapper> findProcessInstancesByStarter(
            JbpmUser starter) {
        // A null state adds no state filter, so both active and ended instances are returned and
        // every row is checked against the runtime.
        return findProcessInstancesByStarter(starter,null);
    }
    
    /** 
     * 查找个人流程实例
     * 
     * @param starter 流程起动者信息
     * @param state 流程状态
     * @return 个人流程实例列表
     */
    public List<HistoryProcessInstanceWrapper> findProcessInstancesByStarter(
            JbpmUser starter, String state) {
        List<HistoryProcessInstanceWrapper> results = new ArrayList<HistoryProcessInstanceWrapper>();

        StringBuilder baseHql = new StringBuilder();
        Map<String, Object> dataParams = new HashMap<String, Object>();
        // The join fetch loads each row's history instance in the same query, which the loop reads
        // for every row; "WHERE 1 = 1" lets every optional filter begin with " and".
        baseHql.append("FROM ").append(ProcessInstanceExt.class.getSimpleName())
                .append(" as pie join fetch pie.historyProcessInstance")
                .append(" WHERE 1 = 1");
        // A null starter, or one whose id, department and organ are all empty, adds no starter
        // filter, so every instance matching the state is returned.
        if (starter != null) {
            if (StringUtils.isNotEmpty(starter.getId())) {
                baseHql.append(" and pie.starter = :starter");
                dataParams.put("starter", starter.getId());
            }
            if (StringUtils.isNotEmpty(starter.getDepartment())) {
                baseHql.append(" and pie.starterDep = :department");
                dataParams.put("department", starter.getDepartment());
            }
            if (StringUtils.isNotEmpty(starter.getOrgan())) {
                baseHql.append(" and pie.starterOrg = :organ");
                dataParams.put("organ", starter.getOrgan());
            }
        }
        // An empty or null state adds no clause; any other value is compared as-is with the
        // history state, so "active" or "ended" must match the stored value exactly.
        if (StringUtils.isNotEmpty(state)) {
            baseHql.append(" and pie.historyProcessInstance.state = :state");
            dataParams.put("state", state);
        }
        baseHql.append(" ORDER BY pie.startTime desc");
        List<ProcessInstanceExt> processInstanceExts = hibernatePersistence
                .findList(baseHql.toString(), dataParams);
        ProcessInstance currentInstance = null;
        HistoryProcessInstanceWrapper hpiWrapper = null;
        HistoryProcessInstance historyProcessInstance = null;
        for (ProcessInstanceExt processInstanceExt : processInstanceExts) {
            currentInstance = null;
            hpiWrapper = null;
            historyProcessInstance = processInstanceExt
                    .getHistoryProcessInstance();
            // 当前流程不为END，需要查询运行时流程实例
            if (!"ended".equals(state)) {
                currentInstance = getInstance(processInstanceExt.getInstanceId());
                // With no running instance for this id, the wrapper is built from history alone
                // and shows the activity the history record ended in.
                if (currentInstance == null) {
                    LOGGER.debug("流程{}，业务{} ,没有流程实例[dbid={}, id={}]", processInstanceExt
                            .getDefinitionName(), processInstanceExt.getBusinessId(),
                            processInstanceExt.getInstanceDbId(), processInstanceExt
                                    .getInstanceId());
                    hpiWrapper = new HistoryProcessInstanceWrapper(
                            historyProcessInstance);
                    hpiWrapper.setActivityName(historyProcessInstance
                            .getEndActivityName());
                } else {
                    // The cast relies on the engine returning its ExecutionImpl implementation,
                    // which supplies the current activity name.
                    ExecutionImpl currentExecution = (ExecutionImpl) currentInstance;
                    hpiWrapper = new HistoryProcessInstanceWrapper(
                            historyProcessInstance, currentInstance);
                    hpiWrapper.setActivityName(currentExecution.getActivityName());
                }
            } else {
                hpiWrapper = new HistoryProcessInstanceWrapper(historyProcessInstance);
                hpiWrapper.setActivityName(historyProcessInstance.getEndActivityName());
            }

            hpiWrapper.setProcessName(processInstanceExt.getDefinitionName());
            hpiWrapper.setStarter(processInstanceExt.generateStarter());
            hpiWrapper.setStartTime(processInstanceExt.getStartTime());
            // No is the extension row's instance dbid here, whereas the wrap(ExecutionImpl, ...)
            // path takes it from the execution.
            hpiWrapper.setNo(processInstanceExt.getInstanceDbId());
            results.add(hpiWrapper);
        }

        return results;
    }

    /**
     * The state is fixed to "active" and starter must not be null, as its fields are read
     * directly; rows whose runtime instance cannot be found are skipped, so the result can be
     * shorter than the query result.
     */
    public List<ProcessInstanceWrapper> findActiveProcessInstancesByStarter(
            JbpmUser starter) {
        List<ProcessInstanceWrapper> results = new ArrayList<ProcessInstanceWrapper>();
        // 待结束 表
        ProcessInstance pi = null;
        ProcessInstanceWrapper piWrapper = null;
        StringBuilder baseHql = new StringBuilder();
        Map<String, Object> dataParams = new HashMap<String, Object>();
        // There is no join fetch here; the state filter below reaches the history instance through
        // the association path instead.
        baseHql.append("FROM ").append(ProcessInstanceExt.class.getSimpleName())
                .append(" as pie WHERE 1 = 1");

        baseHql.append(" and pie.historyProcessInstance.state = :state");
        dataParams.put("state", "active");
        if (StringUtils.isNotEmpty(starter.getId())) {
            // The unqualified property names resolve against the pie alias, the only entity in the
            // FROM clause.
            baseHql.append(" and starter = :starter");
            dataParams.put("starter", starter.getId());
        }
        if (StringUtils.isNotEmpty(starter.getDepartment())) {
            baseHql.append(" and starterDep = :department");
            dataParams.put("department", starter.getDepartment());
        }
        if (StringUtils.isNotEmpty(starter.getOrgan())) {
            baseHql.append(" and starterOrg = :organ");
            dataParams.put("organ", starter.getOrgan());
        }
        baseHql.append(" order by pie.startTime desc");
        List<ProcessInstanceExt> activeProcessInstanceExts = hibernatePersistence
                .findList(baseHql.toString(), dataParams);
        for (ProcessInstanceExt activeProcessInstanceExt : activeProcessInstanceExts) {
            pi = getInstance(activeProcessInstanceExt.getInstanceId());
            if (pi == null) {
                LOGGER.debug("流程{}，业务{} ,没有流程实例[dbid={}, id={}]",
                        activeProcessInstanceExt.getDefinitionName(),
                        activeProcessInstanceExt.getBusinessId(),
                        activeProcessInstanceExt.getInstanceDbId(),
                        activeProcessInstanceExt.getInstanceId());
                continue;
            }
            piWrapper = new ProcessInstanceWrapper(pi);
            // Sets the current activity name and No from the execution, so No here is the runtime
            // dbid.
            wrap((ExecutionImpl) pi, piWrapper);

            piWrapper.setProcessName(activeProcessInstanceExt.getDefinitionName());
            piWrapper.setStarter(activeProcessInstanceExt.generateStarter());
            piWrapper.setStartTime(activeProcessInstanceExt.getStartTime());
            results.add(piWrapper);
        }

        return results;
    }

    /**
     * The business ID is matched as the jBPM process instance key; null is returned when the
     * execution service finds no instance with that key.
     */
    public ProcessInstanceWrapper getProcessInstance(String businessId) {
        ExecutionService es = processEngine.getExecutionService();
        ProcessInstance pi = es.createProcessInstanceQuery().processInstanceKey(
                businessId).uniqueResult();
        if (pi == null) {
            LOGGER.debug(String.format("没有找到业务ID[%s]所对应的流程实例！", businessId));
            return null;
        }
        return getProcessInstance(pi, es);
    }

    /**
     * Same as getProcessInstance(String) but matches the process instance id; null when no running
     * instance has that id.
     */
    public ProcessInstanceWrapper getProcessInstanceById(String instanceId) {
        ProcessInstance pi = getInstance(instanceId);
        if (pi == null) {
            LOGGER.debug(String.format("没有找到流程ID[%s]所对应的流程实例！", instanceId));
            return null;
        }
        return getProcessInstance(pi, processEngine.getExecutionService());
    }

    public HistoryProcessInstanceWrapper getHistoryProcessInstanceWrapperById(
            String instanceId) {
        ProcessInstanceExt processInstanceExt = getProcessInstanceExt(instanceId);
        // A null state makes wrap query the runtime instance first and use the history end
        // activity only if none is running. An unknown id gives null.
        return processInstanceExt == null ? null : wrap(processInstanceExt, null);
    }

    /**
     * Uses a positional parameter, unlike the named parameters of the list queries; the result is
     * cast to ProcessInstanceExt, so the query must yield at most one row of that type.
     */
    private ProcessInstanceExt getProcessInstanceExt(String instanceId) {
        StringBuilder baseHql = new StringBuilder();
        baseHql.append("FROM ").append(ProcessInstanceExt.class.getSimpleName())
                .append(" WHERE instanceId = ?");
        ProcessInstanceExt processInstanceExt = (ProcessInstanceExt) hibernatePersistence
                .find(baseHql.toString(), new Object[] { instanceId });
        return processInstanceExt;
    }

    /**
     * Every instance passed here must have a matching ProcessInstanceExt row, since its fields are
     * read without a null check.
     */
    private ProcessInstanceWrapper getProcessInstance(ProcessInstance pi,
            ExecutionService es) {
        JbpmUser starter = new JbpmUser();
        // The three starter variables are read from the process instance by the keys defined on
        // ProcessInstanceWrapper.
        Object userId = es.getVariable(pi.getId(), ProcessInstanceWrapper.STARTER_KEY);
        Object userDepartmentId = es.getVariable(pi.getId(), ProcessInstanceWrapper.STARTER_DEP_KEY);
        Object organId = es.getVariable(pi.getId(), ProcessInstanceWrapper.STARTER_ORG_KEY);
        ProcessInstanceExt processInstanceExt = getProcessInstanceExt(pi
                .getId());
        ProcessInstanceWrapper piWrapper = new ProcessInstanceWrapper(pi);
        piWrapper.setBusinessId(processInstanceExt.getBusinessId());
        piWrapper.setDefinitionId(processInstanceExt.getDefinitionId());
        piWrapper.setProcessName(processInstanceExt.getDefinitionName());
        piWrapper.setNo(processInstanceExt.getInstanceDbId());
        // Runs after setNo, so No ends up as the execution's dbid, replacing the extension's
        // instanceDbId set just above.
        wrap((ExecutionImpl) pi, piWrapper);
        // userId + "" turns any variable type into its string form; a missing variable only logs a
        // warning and leaves that starter field unset, and the %S conversion prints the id in
        // upper case.
        if (userId != null) {
            starter.setId(userId + "");
        } else {
            LOGGER.warn(String.format("流程ID[%S]所对应的流程实例没有找到流程启动者！", pi.getId()));
        }
        if (userDepartmentId != null) {
            starter.setDepartment(userDepartmentId + "");
        } else {
            LOGGER.warn(String.format("流程ID[%S]所对应的流程实例没有找到流程启动者部门！", pi
                    .getId()));
        }
        if (organId != null) {
            starter.setOrgan(organId + "");
        } else {
            LOGGER.warn(String.format("流程ID[%S]所对应的流程实例没有找到流程启动者单位！", pi.getId()));
        }
        piWrapper.setStarter(starter);

        return piWrapper;
    }
    
    /**
     * Only the runtime is queried, so callers treat a null result as no running instance for that
     * id.
     */
    public ProcessInstance getInstance(String instanceId) {
        return processEngine.getExecutionService().createProcessInstanceQuery().processInstanceId(
                instanceId).uniqueResult();
    }    

    /**
     * Reads the history record, so it returns false both for an unknown id and for any state other
     * than exactly "ended".
     */
    public boolean isComplete(String instanceId) {
        HistoryProcessInstance hpi = processEngine
                .getHistoryService().createHistoryProcessInstanceQuery()
                .processInstanceId(instanceId)
                .uniqueResult();
        if (hpi != null) {
            return "ended"
                    .equals(hpi.getState());
        }
        return false;
    }

    /**
     * Each call returns a new query bound to this service's persistence object.
     */
    public ProcessInstanceQuery createProcessInstanceQuery() {
        return new ProcessInstanceQuery(hibernatePersistence);
    }
    
    /**
     * Shared by the runtime paths so activity name and No always come from the same execution.
     */
    private void wrap(ExecutionImpl execution, ProcessInstanceWrapper processInstanceWrapper) {
        processInstanceWrapper.setActivityName(execution.getActivityName());
        processInstanceWrapper.setNo(execution.getDbid());
    }
    
    /**
     * Repeats the per-row branch of findProcessInstancesByStarter and also fills definition id and
     * business id; state decides whether the runtime is consulted.
     */
    private HistoryProcessInstanceWrapper wrap(ProcessInstanceExt processInstanceExt,
            String state) {
        ProcessInstance currentInstance = null;
        HistoryProcessInstanceWrapper hpiWrapper = null;
        HistoryProcessInstance historyProcessInstance = processInstanceExt
                .getHistoryProcessInstance();
        // 当前流程不为END，需要查询运行时流程实例
        if (!"ended".equals(state)) {
            currentInstance = getInstance(processInstanceExt.getInstanceId());
            if (currentInstance == null) {
                LOGGER.debug("流程{}，业务{} ,没有流程实例[dbid={}, id={}]", processInstanceExt
                        .getDefinitionName(), processInstanceExt.getBusinessId(),
                        processInstanceExt.getInstanceDbId(), processInstanceExt
                                .getInstanceId());
                hpiWrapper = new HistoryProcessInstanceWrapper(
                        historyProcessInstance);
                hpiWrapper.setActivityName(historyProcessInstance
                        .getEndActivityName());
            } else {
                ExecutionImpl currentExecution = (ExecutionImpl) currentInstance;
                hpiWrapper = new HistoryProcessInstanceWrapper(
                        historyProcessInstance, currentInstance);
                hpiWrapper.setActivityName(currentExecution.getActivityName());
            }
        } else {
            hpiWrapper = new HistoryProcessInstanceWrapper(historyProcessInstance);
            hpiWrapper.setActivityName(historyProcessInstance.getEndActivityName());
        }
        hpiWrapper.setDefinitionId(processInstanceExt.getDefinitionId());
        hpiWrapper.setBusinessId(processInstanceExt.getBusinessId());
        hpiWrapper.setProcessName(processInstanceExt.getDefinitionName());
        hpiWrapper.setStarter(processInstanceExt.generateStarter());
        hpiWrapper.setStartTime(processInstanceExt.getStartTime());
        hpiWrapper.setNo(processInstanceExt.getInstanceDbId());
        return hpiWrapper;
    }
}
