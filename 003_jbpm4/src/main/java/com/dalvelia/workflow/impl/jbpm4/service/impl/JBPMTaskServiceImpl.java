/*
 * Lists a user's jBPM tasks and adds each task's process definition name and id, and builds task
 * and history-task queries over the inherited hibernatePersistence. Both getPersonalTasks variants
 * take the combined list from findPersonalTasks and resolve each task's definition through
 * getProcessDefinition, which walks from the task to its process instance to the repository
 * service. History lookups delegate filtering and execution to HistoryTaskQuery objects.
 */
package com.dalvelia.workflow.impl.jbpm4.service.impl;

import com.dalvelia.workflow.impl.jbpm4.query.HistoryTaskQuery;
import com.dalvelia.workflow.impl.jbpm4.query.TaskQuery;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMTaskService;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryTaskExt;
import com.dalvelia.workflow.impl.jbpm4.vo.TaskWrapper;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.task.TaskImpl;

/**
 * 任务操作实现类
 */
public class JBPMTaskServiceImpl extends JBPMServiceImpl implements
        JBPMTaskService {

    /**
     * Runs one repository query per task to fetch its definition.
     */
    public List<TaskWrapper> getPersonalTasks(String userId) {
        List<TaskWrapper> taskWrappers = new ArrayList<TaskWrapper>();
        List<Task> tasks = findPersonalTasks(userId);
        TaskWrapper taskWrapper = null;
        for (Task task : tasks) {
            taskWrapper = new TaskWrapper(task);
            ProcessDefinition processDefinition = getProcessDefinition(task);
            taskWrapper.setProcessName(processDefinition.getName());
            taskWrapper.setDefinitionId(processDefinition.getId());
            taskWrappers.add(taskWrapper);
        }
        return taskWrappers;
    }

    @Override
    public List<TaskWrapper> getPersonalTasks(String userId, int firstResult,
            int maxResults) {
        List<TaskWrapper> taskWrappers = new ArrayList<TaskWrapper>();
        // All tasks are fetched and wrapped page-free first; the page is cut in memory.
        List<Task> tasks = findPersonalTasks(userId);
        // The page is taken from the joined list, as getPersonalTasks(userId) orders it.
        tasks = tasks.subList(Math.min(firstResult, tasks.size()), Math.min(firstResult + maxResults, tasks.size()));
        TaskWrapper taskWrapper = null;
        for (Task task : tasks) {
            taskWrapper = new TaskWrapper(task);
            ProcessDefinition processDefinition = getProcessDefinition(task);
            taskWrapper.setProcessName(processDefinition.getName());
            taskWrapper.setDefinitionId(processDefinition.getId());
            taskWrappers.add(taskWrapper);
        }
        return taskWrappers;
    }

    /**
     * q must not be null; it is modified in place, receiving this service's persistence and an
     * executor filter on userId before it runs.
     */
    public List<HistoryTaskExt> getPersonalHistoryTasks(String userId, HistoryTaskQuery q) {
        q.setHibernatePersistence(hibernatePersistence);
        q.eqExecutor(userId);
        return q.list();
    }

    /**
     * The tasks assigned to the user, then those the user is a candidate for, each newest first.
     */
    private List<Task> findPersonalTasks(String userId) {
        List<Task> tasks = processEngine.getTaskService().createTaskQuery()
                .assignee(userId).orderDesc("createTime").list();
        tasks.addAll(processEngine.getTaskService().createTaskQuery()
                .candidate(userId).orderDesc("createTime").list());
        return tasks;
    }

    /**
     * 获取任务所属流程实例的流程定义
     */
    private ProcessDefinition getProcessDefinition(Task task) {
        // The cast relies on the task being the engine's TaskImpl, which exposes the owning
        // process instance.
        ProcessInstance pi = ((TaskImpl) task).getProcessInstance();
        ProcessDefinition processDefinition = processEngine
                .getRepositoryService().createProcessDefinitionQuery()
                .processDefinitionId(pi.getProcessDefinitionId())
                .uniqueResult();
        return processDefinition;
    }


    public HistoryTaskQuery createHistoryTaskQuery() {
        return new HistoryTaskQuery(hibernatePersistence);
    }
    
    public TaskQuery createTaskQuery() {
        return new TaskQuery(hibernatePersistence);
    }

    /**
     * Returns at most one history task, matching both the activity name and the instance, as
     * setMaxResult(1) limits the query before unique runs.
     */
    public HistoryTaskExt getLastHistoryTaskExt(String instanceId, String taskName) {
        HistoryTaskQuery htq = createHistoryTaskQuery();
        htq.eqActivityName(taskName).eqInstanceId(instanceId).setMaxResult(1);
        return htq.unique();
    }
}
