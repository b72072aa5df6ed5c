/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.processengine.ProcessEngineImpl), written from this project's calls. */
package org.jbpm.pvm.internal.processengine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.HistoryService;
import org.jbpm.api.NewDeployment;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessDefinitionQuery;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.ProcessInstanceQuery;
import org.jbpm.api.RepositoryService;
import org.jbpm.api.TaskQuery;
import org.jbpm.api.TaskService;
import org.jbpm.api.history.HistoryActivityInstance;
import org.jbpm.api.history.HistoryActivityInstanceQuery;
import org.jbpm.api.history.HistoryProcessInstance;
import org.jbpm.api.history.HistoryProcessInstanceQuery;
import org.jbpm.api.identity.Group;
import org.jbpm.api.model.Activity;
import org.jbpm.api.model.ActivityCoordinates;
import org.jbpm.api.task.AssignmentHandler;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import org.jbpm.pvm.internal.history.model.HistoryTaskImpl;
import org.jbpm.pvm.internal.history.model.HistoryTaskInstanceImpl;
import org.jbpm.pvm.internal.identity.spi.IdentitySession;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.task.TaskDefinitionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * A small process engine, its own repository, execution, task and history service. It works in
 * sessionFactory.getCurrentSession(), so it must be called inside a (Spring-managed) transaction.
 * Definitions are parsed once per stored deployment and cached: an id always gives the same object.
 */
public class ProcessEngineImpl implements ProcessEngine, RepositoryService, ExecutionService, TaskService,
		HistoryService, ApplicationContextAware {
	private static final Pattern VARIABLE = Pattern.compile("[#$]\\{([^}]*)\\}");
	private static volatile ProcessEngineImpl current;
	private final Map<String, ProcessDefinitionImpl> definitions = new LinkedHashMap<String, ProcessDefinitionImpl>();
	private final Set<Long> loaded = new HashSet<Long>();
	private SessionFactory sessionFactory;
	private IdentitySession identitySession;
	private ApplicationContext context;

	public ProcessEngineImpl() {
		current = this;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/** Gives the groups of a user for candidate task queries. */
	public void setIdentitySession(IdentitySession identitySession) {
		this.identitySession = identitySession;
	}

	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	/** The (first) Spring bean of that type, or null. */
	public <T> T get(Class<T> type) {
		Map<String, T> beans = context == null ? null : context.getBeansOfType(type);
		return beans == null || beans.isEmpty() ? null : beans.values().iterator().next();
	}

	public RepositoryService getRepositoryService() {
		// The engine hands out itself as its repository service, and the three getters below do
		// the same for execution, task and history; jBPM 4 gives a separate object for each
		// service.
		return this;
	}

	public ExecutionService getExecutionService() {
		return this;
	}

	public TaskService getTaskService() {
		return this;
	}

	public HistoryService getHistoryService() {
		return this;
	}

	private Session session() {
		return sessionFactory.getCurrentSession();
	}

	/** The definition with that id, from the engine created last; null if there is none. */
	public static ProcessDefinitionImpl definition(String id) {
		return current.find(id);
	}

	private synchronized ProcessDefinitionImpl find(String id) {
		if (!definitions.containsKey(id)) {
			sync();
		}
		return definitions.get(id);
	}

	/** Brings the cache in line with the stored deployments and returns the definitions. */
	private synchronized List<ProcessDefinitionImpl> sync() {
		List<?> ids = session().createQuery("select d.dbid from DeploymentImpl d order by d.dbid").list();
		for (ProcessDefinitionImpl pd : new ArrayList<ProcessDefinitionImpl>(definitions.values())) {
			if (!ids.contains(Long.valueOf(pd.getDeploymentId()))) {
				definitions.remove(pd.getId());
			}
		}
		loaded.retainAll(ids);
		for (Object id : ids) {
			if (loaded.add((Long) id)) {
				DeploymentImpl d = (DeploymentImpl) session().get(DeploymentImpl.class, (Long) id);
				for (Map.Entry<String, Integer> v : d.versions.entrySet()) {
					cache(new ProcessDefinitionImpl(d.resources.get(v.getKey())), d, v.getValue());
				}
			}
		}
		return new ArrayList<ProcessDefinitionImpl>(definitions.values());
	}

	private void cache(ProcessDefinitionImpl pd, DeploymentImpl d, int version) {
		pd.setDeployment(String.valueOf(d.dbid), version);
		definitions.put(pd.getId(), pd);
	}

	// repository

	public NewDeployment createDeployment() {
		final DeploymentImpl d = new DeploymentImpl();
		return new NewDeployment() {
			public NewDeployment addResourcesFromZipInputStream(ZipInputStream zip) {
				try {
					byte[] buf = new byte[8192];
					for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
						ByteArrayOutputStream b = new ByteArrayOutputStream();
						for (int n; (n = zip.read(buf)) > 0;) {
							b.write(buf, 0, n);
						}
						if (!e.isDirectory()) {
							d.resources.put(e.getName(), b.toByteArray());
						}
					}
				} catch (IOException e) {
					throw new IllegalArgumentException("unreadable zip", e);
				}
				return this;
			}

			public String deploy() {
				return ProcessEngineImpl.this.deploy(d);
			}
		};
	}

	/** Each *.jpdl.xml entry becomes a definition: version = highest version of its key + 1. */
	private synchronized String deploy(DeploymentImpl d) {
		List<ProcessDefinitionImpl> all = sync(), added = new ArrayList<ProcessDefinitionImpl>();
		for (Map.Entry<String, byte[]> r : d.resources.entrySet()) {
			if (r.getKey().endsWith(".jpdl.xml")) {
				ProcessDefinitionImpl pd = new ProcessDefinitionImpl(r.getValue());
				int version = 1;
				for (ProcessDefinitionImpl o : all) {
					if (o.getKey().equals(pd.getKey())) {
						version = Math.max(version, o.getVersion() + 1);
					}
				}
				pd.setDeployment(null, version);
				all.add(pd);
				added.add(pd);
				d.versions.put(r.getKey(), version);
			}
		}
		session().save(d);
		for (ProcessDefinitionImpl pd : added) {
			cache(pd, d, pd.getVersion());
		}
		loaded.add(d.dbid);
		return String.valueOf(d.dbid);
	}

	public synchronized void deleteDeployment(String deploymentId) {
		Object d = session().get(DeploymentImpl.class, Long.valueOf(deploymentId));
		if (d != null) {
			session().delete(d);
		}
		for (ProcessDefinitionImpl pd : new ArrayList<ProcessDefinitionImpl>(definitions.values())) {
			if (deploymentId.equals(pd.getDeploymentId())) {
				definitions.remove(pd.getId());
			}
		}
		loaded.remove(Long.valueOf(deploymentId));
	}

	/** The named entry of the deployment (also found in a folder of the zip), or null. */
	public InputStream getResourceAsStream(String deploymentId, String resourceName) {
		DeploymentImpl d = (DeploymentImpl) session().get(DeploymentImpl.class, Long.valueOf(deploymentId));
		if (d != null) {
			for (Map.Entry<String, byte[]> r : d.resources.entrySet()) {
				if (r.getKey().equals(resourceName) || r.getKey().endsWith("/" + resourceName)) {
					return new ByteArrayInputStream(r.getValue());
				}
			}
		}
		return null;
	}

	public ActivityCoordinates getActivityCoordinates(String processDefinitionId, String activityName) {
		ProcessDefinitionImpl pd = find(processDefinitionId);
		return pd == null ? null : pd.findActivity(activityName);
	}

	public ProcessDefinitionQuery createProcessDefinitionQuery() {
		return new ProcessDefinitionQuery() {
			private String nameLike, key, id;

			public ProcessDefinitionQuery processDefinitionNameLike(String name) {
				nameLike = name;
				return this;
			}

			public ProcessDefinitionQuery processDefinitionKey(String key) {
				this.key = key;
				return this;
			}

			public ProcessDefinitionQuery processDefinitionId(String id) {
				this.id = id;
				return this;
			}

			public List<ProcessDefinition> list() {
				List<ProcessDefinition> r = new ArrayList<ProcessDefinition>();
				for (ProcessDefinitionImpl pd : sync()) {
					if ((id == null || id.equals(pd.getId())) && (key == null || key.equals(pd.getKey()))
							&& (nameLike == null || pd.getName() != null && like(pd.getName(), nameLike))) {
						r.add(pd);
					}
				}
				return r;
			}

			public ProcessDefinition uniqueResult() {
				List<ProcessDefinition> r = list();
				return r.isEmpty() ? null : r.get(0);
			}

			public long count() {
				return list().size();
			}
		};
	}

	/** SQL LIKE with % only. */
	private static boolean like(String text, String pattern) {
		StringBuilder re = new StringBuilder();
		for (String part : pattern.split("%", -1)) {
			re.append(".*").append(Pattern.quote(part));
		}
		// Only % is a wildcard here; a _ in the pattern matches itself, not any single character
		// as in SQL LIKE. For example, the pattern "a_%" matches "a_b" but not "axb".
		return text.matches(re.substring(2));
	}

	// executions

	public ProcessInstance startProcessInstanceById(String processDefinitionId, Map<String, ?> variables, String key) {
		ProcessDefinitionImpl pd = find(processDefinitionId);
		if (pd == null) {
			throw new IllegalArgumentException("no process definition " + processDefinitionId);
		}
		ExecutionImpl e = new ExecutionImpl(pd.getId(), key, variables);
		session().save(e);
		e.setId(pd.getKey() + "." + (key != null ? key : e.getDbid()));
		session().save(new HistoryProcessInstanceImpl(e));
		List<Activity> activities = pd.getActivities();
		Activity start = activities.isEmpty() ? null : activities.get(0);
		for (Activity a : activities) {
			if ("start".equals(a.getType())) {
				start = a;
				break;
			}
		}
		enter(e, (ActivityImpl) start);
		return e;
	}

	/** Moves the instance into a: a task waits, an end ends the instance, others pass on. */
	private void enter(ExecutionImpl e, ActivityImpl a) {
		while (a != null) {
			e.setActivityName(a.getName());
			if ("task".equals(a.getType())) {
				createTask(e, a);
				return;
			}
			if (a.getType().startsWith("end")) {
				end(e, "ended");
				return;
			}
			// Any other activity type, a decision or fork included, just follows its first
			// outgoing transition here; jBPM 4 evaluates a decision's conditions and splits a fork
			// into concurrent child executions.
			a = a.getOutgoingTransitions().isEmpty() ? null : a.getOutgoingTransitions().get(0).getDestination();
		}
	}

	private void createTask(ExecutionImpl e, ActivityImpl a) {
		TaskImpl t = new TaskImpl(e, a.getName());
		TaskDefinitionImpl d = e.getProcessDefinition().getTaskDefinition(a.getName());
		for (String u : values(d.getAssigneeExpression(), e)) {
			t.setAssignee(u);
		}
		for (String u : values(d.getCandidateUsersExpression(), e)) {
			t.addCandidateUser(u);
		}
		for (String g : values(d.getCandidateGroupsExpression(), e)) {
			t.addCandidateGroup(g);
		}
		session().save(t);
		if (d.getAssignmentHandlerClassName() != null) {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			try {
				((AssignmentHandler) Class.forName(d.getAssignmentHandlerClassName(), true,
						cl != null ? cl : getClass().getClassLoader()).getDeclaredConstructor().newInstance()).assign(t, e);
			} catch (RuntimeException x) {
				throw x;
			} catch (Exception x) {
				throw new IllegalStateException("assignment of task " + a.getName() + " failed", x);
			}
		}
		HistoryTaskImpl h = new HistoryTaskImpl(t);
		session().save(h);
		session().save(new HistoryTaskInstanceImpl(h, e.getId(), a.getName()));
	}

	/** The comma list of an expression, each #{name} replaced by that process variable. */
	private static List<String> values(TaskDefinitionImpl.Expression x, ExecutionImpl e) {
		List<String> r = new ArrayList<String>();
		if (x != null) {
			Matcher m = VARIABLE.matcher(x.getExpressionString());
			StringBuffer b = new StringBuffer();
			while (m.find()) {
				// The whole text between the braces is taken as one variable name, so #{user.name}
				// looks up a variable called "user.name", and ${x} is treated like #{x}; jBPM 4
				// evaluates such text as a JUEL expression instead.
				Object v = e.getVariable(m.group(1).trim());
				m.appendReplacement(b, Matcher.quoteReplacement(v == null ? "" : v.toString()));
			}
			for (String s : m.appendTail(b).toString().split(",")) {
				if (s.trim().length() > 0) {
					r.add(s.trim());
				}
			}
		}
		return r;
	}

	/** Ends the instance: open tasks closed with that state, execution and history state set. */
	private void end(ExecutionImpl e, String state) {
		for (Task t : new Tasks().executionId(e.getId()).list()) {
			close((TaskImpl) t, state);
		}
		// The ended execution stays as a row with its new state, so getVariable can still read it;
		// jBPM 4 deletes a process instance from its execution table when it ends.
		e.setState(state);
		((HistoryProcessInstanceImpl) session().get(HistoryProcessInstanceImpl.class, e.getDbid())).end(state, e.getActivityName());
	}

	public ProcessInstance endProcessInstance(String processInstanceId, String state) {
		ExecutionImpl e = (ExecutionImpl) createProcessInstanceQuery().processInstanceId(processInstanceId).uniqueResult();
		if (e == null) {
			throw new IllegalArgumentException("no active process instance " + processInstanceId);
		}
		end(e, state);
		return e;
	}

	public Object getVariable(String executionId, String name) {
		Hql<ExecutionImpl> q = new Hql<ExecutionImpl>("ExecutionImpl");
		q.eq("id", executionId);
		q.order("dbid", "desc");
		ExecutionImpl e = q.uniqueResult();
		return e == null ? null : e.getVariable(name);
	}

	public ProcessInstanceQuery createProcessInstanceQuery() {
		return new Instances();
	}

	// tasks

	private TaskImpl task(String taskId) {
		TaskImpl t = (TaskImpl) session().get(TaskImpl.class, Long.valueOf(taskId));
		if (t == null) {
			throw new IllegalArgumentException("no task " + taskId);
		}
		return t;
	}

	/** Its history gets the state and end time; the task and its participations are deleted. */
	private void close(TaskImpl t, String state) {
		HistoryTaskImpl h = (HistoryTaskImpl) session().get(HistoryTaskImpl.class, t.getDbid());
		h.end(state);
		session().delete(t);
	}

	public void completeTask(String taskId, String outcome, Map<String, ?> variables) {
		TaskImpl t = task(taskId);
		ExecutionImpl e = t.getExecution();
		e.setVariables(variables);
		List<TransitionImpl> transitions = e.getProcessDefinition().findActivity(t.getActivityName()).getOutgoingTransitions();
		TransitionImpl taken = null;
		for (TransitionImpl tr : transitions) {
			if (outcome == null ? transitions.size() == 1 : outcome.equals(tr.getName())) {
				taken = tr;
			}
		}
		if (taken == null) {
			throw new IllegalStateException("no transition '" + outcome + "' from " + t.getActivityName());
		}
		close(t, "completed");
		enter(e, taken.getDestination());
	}

	public void setVariables(String taskId, Map<String, ?> variables) {
		task(taskId).getExecution().setVariables(variables);
	}

	public void addTaskComment(String taskId, String message) {
		if (message != null) {
			((HistoryTaskImpl) session().get(HistoryTaskImpl.class, Long.valueOf(taskId))).addComment(message);
		}
	}

	public TaskQuery createTaskQuery() {
		return new Tasks();
	}

	// history

	public HistoryActivityInstanceQuery createHistoryActivityInstanceQuery() {
		return new ActivityHistory();
	}

	public HistoryProcessInstanceQuery createHistoryProcessInstanceQuery() {
		return new ProcessHistory();
	}

	/** HQL over one entity (alias x): conditions with ? parameters, an order, a page. */
	private class Hql<T> {
		final StringBuilder hql;
		final List<Object> params = new ArrayList<Object>();
		String order = "";
		int first, max = -1;

		Hql(String entity) {
			hql = new StringBuilder("from " + entity + " x where 1 = 1");
		}

		/** A null value adds no condition. */
		void eq(String property, Object value) {
			if (value != null) {
				hql.append(" and x.").append(property).append(" = ?");
				params.add(value);
			}
		}

		void order(String property, String direction) {
			order = " order by x." + property + " " + direction + ", x.dbid " + direction;
		}

		private Query query(String select, String order) {
			Query q = session().createQuery(select + hql + order);
			for (int i = 0; i < params.size(); i++) {
				q.setParameter(i, params.get(i));
			}
			return q;
		}

		@SuppressWarnings("unchecked")
		public List<T> list() {
			Query q = query("", order).setFirstResult(first);
			if (max >= 0) {
				q.setMaxResults(max);
			}
			return q.list();
		}

		public T uniqueResult() {
			List<T> r = list();
			return r.isEmpty() ? null : r.get(0);
		}

		public long count() {
			return ((Number) query("select count(*) ", "").uniqueResult()).longValue();
		}
	}

	/** Running instances only (state "active"). */
	private class Instances extends Hql<ProcessInstance> implements ProcessInstanceQuery {
		Instances() {
			super("ExecutionImpl");
			eq("state", "active");
		}

		public ProcessInstanceQuery processInstanceId(String id) {
			eq("id", id);
			return this;
		}

		public ProcessInstanceQuery processInstanceKey(String key) {
			eq("key", key);
			return this;
		}

		public ProcessInstanceQuery processDefinitionId(String id) {
			eq("processDefinitionId", id);
			return this;
		}
	}

	private class Tasks extends Hql<Task> implements TaskQuery {
		Tasks() {
			super("TaskImpl");
		}

		public TaskQuery executionId(String executionId) {
			eq("executionId", executionId);
			return this;
		}

		public TaskQuery assignee(String userId) {
			eq("assignee", userId);
			return this;
		}

		/** A candidate participation of the user or of one of the user's groups. */
		public TaskQuery candidate(String userId) {
			hql.append(" and exists (select p.dbid from ParticipationImpl p where p.task = x and p.type = 'candidate'"
					+ " and (p.userId = ?");
			params.add(userId);
			if (identitySession != null) {
				for (Group g : identitySession.findGroupsByUser(userId)) {
					hql.append(" or p.groupId = ?");
					params.add(g.getId());
				}
			}
			hql.append("))");
			return this;
		}

		public TaskQuery orderDesc(String property) {
			order(property, "desc");
			return this;
		}

		public TaskQuery page(int firstResult, int maxResults) {
			first = firstResult;
			max = maxResults;
			return this;
		}
	}

	private class ActivityHistory extends Hql<HistoryActivityInstance> implements HistoryActivityInstanceQuery {
		ActivityHistory() {
			super("HistoryActivityInstanceImpl");
		}

		public HistoryActivityInstanceQuery processInstanceId(String processInstanceId) {
			eq("processInstanceId", processInstanceId);
			return this;
		}

		public HistoryActivityInstanceQuery orderAsc(String property) {
			order(property, "asc");
			return this;
		}

		public HistoryActivityInstanceQuery orderDesc(String property) {
			order(property, "desc");
			return this;
		}
	}

	private class ProcessHistory extends Hql<HistoryProcessInstance> implements HistoryProcessInstanceQuery {
		ProcessHistory() {
			super("HistoryProcessInstanceImpl");
			order("dbid", "desc");
		}

		public HistoryProcessInstanceQuery processInstanceId(String processInstanceId) {
			eq("processInstanceId", processInstanceId);
			return this;
		}
	}
}
